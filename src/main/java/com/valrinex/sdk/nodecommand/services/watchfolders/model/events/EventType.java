/*
 * Declares two event kind constants, FILE and DROP, with no other members.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

public enum EventType {
  FILE,
  DROP
}
