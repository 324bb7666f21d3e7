package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/** Defines how files within a drop are selected. */
public enum DetectionStrategy {
  /**
   * Drop compares these with != because each constant is a single instance.
   */
  COOL_OFF_ONLY,
  TOP_LEVEL_FILES,
  TOP_LEVEL_DIRS
}
