/*
 * Holds a watch folder's overall HealthState alongside separate Components and Statistics objects,
 * all settable and printed by reflection.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.state;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The state of a watch folder: its health, the health of each component, and its statistics.
 */
public class WatchFolderState {
  /**
   * Kept as its own field apart from components, and nothing in this class computes it from the
   * components' states.
   */
  private HealthState state;

  private Components components;

  private Statistics statistics;

  public HealthState getState() {
    return this.state;
  }

  public void setState(HealthState state) {
    this.state = state;
  }

  public Components getComponents() {
    return this.components;
  }

  public void setComponents(Components components) {
    this.components = components;
  }

  public Statistics getStatistics() {
    return this.statistics;
  }

  public void setStatistics(Statistics statistics) {
    this.statistics = statistics;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
