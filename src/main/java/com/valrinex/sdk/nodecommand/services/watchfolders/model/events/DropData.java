/*
 * Carries the data of a drop event and implements Data so it can sit in an Event; DropEvent casts
 * an event's data back to this type.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.DropState;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Data of a drop event: the drop, its states and its statistics.
 */
public class DropData implements Data {
  private String dropId;
  private String name;
  /**
   * Two separate states are kept, the drop's DropState here and a PostState below, and nothing in
   * this class derives one from the other.
   */
  private DropState state;
  private PostState postState;
  private Statistics statistics;

  public String getDropId() {
    return this.dropId;
  }

  public String getName() {
    return this.name;
  }

  public DropState getState() {
    return this.state;
  }

  public PostState getPostState() {
    return this.postState;
  }

  public Statistics getStatistics() {
    return this.statistics;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
