/*
 * Declares three health values: HEALTHY, IMPAIRED and UNKNOWN.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.state;

public enum HealthState {
  HEALTHY,
  IMPAIRED,
  UNKNOWN
}
