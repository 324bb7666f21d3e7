/*
 * Holds the resource ARN array from a response; getResources returns the array itself, and
 * toString prints it by reflection.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.model;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A list of resource ARNs, e.g. {"resources":["arn:watchfolder:wfd:1"]}.
 */
public class Resources {

  private String[] resources;

  public String[] getResources() {
    return resources;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
