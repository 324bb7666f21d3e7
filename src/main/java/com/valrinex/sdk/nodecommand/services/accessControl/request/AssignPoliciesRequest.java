/*
 * Holds the policy names to assign. The constructor throws IllegalArgumentException on a null
 * array but accepts an empty one.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.request;

public class AssignPoliciesRequest {
  private String[] policies;

  public AssignPoliciesRequest(String[] pPolicies) {
    if (pPolicies == null) {
      throw new IllegalArgumentException("Null policies not allowed.");
    }
    policies = pPolicies;
  }

  public String[] getPolicies() {
    return policies;
  }
}
