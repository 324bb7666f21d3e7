package com.valrinex.sdk.nodecommand.services.watchfolders.model.state;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * State of the watch on the watch folder's source.
 */
public class Watch {
  private HealthState state;

  public HealthState getState() {
    return this.state;
  }

  public void setState(HealthState state) {
    this.state = state;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
