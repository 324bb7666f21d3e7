/*
 * Holds the name of a resource to create; a null name is accepted.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.request;

public class CreateResource {
  private final String name;

  public CreateResource(String pName) {
    name = pName;
  }

  public String getName() {
    return name;
  }
}
