package com.valrinex.sdk.nodecommand.services.accessControl.request;

/**
 * Response body of a policy creation, e.g. {"id":"1"}.
 */
public class CreatePolicyResponse {
  private String id;

  public String getId() {
    return id;
  }
}
