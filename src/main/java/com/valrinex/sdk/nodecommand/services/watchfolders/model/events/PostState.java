/*
 * Declares four post states: POST_INITIAL, POST, POST_FAILED and POST_FINISHED.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

public enum PostState {
  POST_INITIAL,
  POST,
  POST_FAILED,
  POST_FINISHED
}
