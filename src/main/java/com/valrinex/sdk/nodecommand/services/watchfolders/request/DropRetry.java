package com.valrinex.sdk.nodecommand.services.watchfolders.request;

/** Retry a given Drop. */
public class DropRetry {
    /** _retry_ constant value. */
    private String state;

    public DropRetry() {
        // Always "RETRY"; nothing in this class changes it afterwards.
        state = "RETRY";
    }
}
