package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import java.util.Date;

/**
 * An event about a file, with its FileData.
 */
public class FileEvent extends Event {

  public FileEvent(EventType pType, String pSource, long pId, Date pCreationTime, FileData pData) {
    super(pType, pSource, pId, pCreationTime, pData);
  }

  @Override
  public FileData getData() {
    return (FileData) super.getData();
  }
}
