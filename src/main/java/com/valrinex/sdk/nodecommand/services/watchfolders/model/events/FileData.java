/*
 * Carries the data of a file event: the file's path and size, the drop it belongs to, its
 * FileState and PostState, and a FileError; FileEvent casts an event's data to this type.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import com.valrinex.sdk.nodecommand.response.FileError;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.FileState;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Data of a file event: the file, the drop it belongs to, its states and its error.
 */
public class FileData implements Data {
  private String dropId;
  private String path;
  /**
   * A primitive long, so a size that is never assigned reads as 0 rather than null.
   */
  private long size;
  private FileState state;
  private PostState postState;
  private FileError error;

  public String getDropId() {
    return this.dropId;
  }

  public String getPath() {
    return this.path;
  }

  public long getSize() {
    return this.size;
  }

  public FileState getState() {
    return this.state;
  }

  public PostState getPostState() {
    return this.postState;
  }

  public FileError getError() {
    return this.error;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }
}
