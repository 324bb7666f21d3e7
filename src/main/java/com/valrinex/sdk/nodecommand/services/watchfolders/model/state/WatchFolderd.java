package com.valrinex.sdk.nodecommand.services.watchfolders.model.state;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * State of the watch folder daemon that runs the watch folder.
 */
public class WatchFolderd {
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
