package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import java.util.Date;

/**
 * An event about a drop, with its DropData.
 */
public class DropEvent extends Event {

  public DropEvent(EventType pType, String pSource, long pId, Date pCreationTime, DropData pData) {
    super(pType, pSource, pId, pCreationTime, pData);
  }

  @Override
  public DropData getData() {
    return (DropData) super.getData();
  }
}
