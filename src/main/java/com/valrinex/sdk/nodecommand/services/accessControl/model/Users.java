/*
 * Holds user names, built through a one-shot Builder that fills a single Users instance and then
 * hands it over.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.model;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A list of user names, e.g. {"users":["alice"]}.
 */
public class Users {

  private String[] users;

  public String[] getUsers() {
    return users;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private Users mDelegate = new Users();

    private Builder() {
    }

    /**
     * build nulls the delegate, so a second build returns null and any later withUsers on the same
     * builder throws NullPointerException.
     */
    public Users build() {
      Users tmp = mDelegate;
      mDelegate = null;
      return tmp;
    }

    public Builder withUsers(String[] pUsers) {
      mDelegate.users = pUsers;
      return this;
    }
  }
}
