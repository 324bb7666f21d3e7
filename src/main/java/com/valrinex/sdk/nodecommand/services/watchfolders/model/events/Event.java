/*
 * Holds one watch-folder event whose fields are all set once in the constructor. data is typed as
 * the Data interface, and DropEvent and FileEvent narrow getData by casting it to DropData or
 * FileData.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An event recorded by a watch folder: its type, source, id, creation time and data.
 */
public class Event {
  private final EventType type;
  private final String source;
  private final long id;
  private final Date creationTime;
  /**
   * The references are final, but the Date and data objects are stored as passed, so whoever else
   * holds them can still change them.
   */
  private final Data data;

  public Event(EventType pType, String pSource, long pId, Date pCreationTime, Data pData) {
    this.type = pType;
    this.source = pSource;
    this.id = pId;
    this.creationTime = pCreationTime;
    this.data = pData;
  }

  public EventType getType() {
    return this.type;
  }

  public String getSource() {
    return this.source;
  }

  public long getId() {
    return this.id;
  }

  public Date getCreationTime() {
    return this.creationTime;
  }

  public Data getData() {
    return this.data;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
