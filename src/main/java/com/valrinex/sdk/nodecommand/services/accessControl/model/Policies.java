/*
 * Holds the policy array read from a node response and prints it by reflection.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.model;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A list of policies, e.g. {"policies":[...]}.
 */
public class Policies {

  /**
   * Null until assigned; getPolicies returns this array itself, not a copy.
   */
  private Policy[] policies;

  public Policy[] getPolicies() {
    return policies;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
