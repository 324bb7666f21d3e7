package com.valrinex.sdk.nodecommand.request;

/**
 * Interface for all command requests
 */
public interface CommandRequest {

    /**
     * Body of the command as a string; no format is fixed here.
     */
    String getPayload();

}
