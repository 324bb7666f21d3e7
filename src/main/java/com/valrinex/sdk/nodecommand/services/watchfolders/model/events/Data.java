/*
 * Declares an empty interface with no methods, so implementing it imposes nothing.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

public interface Data {}
