/*
 * Reports failures from the watch-folder API as a NodeApiException subtype. The three constructors
 * pass the message, and any cause, straight to the parent, and getStatusCodePrefix supplies an
 * empty prefix.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders;

import com.valrinex.sdk.nodecommand.exception.NodeApiException;

public class WatchFolderException extends NodeApiException {

    public WatchFolderException(String pMessage) {
        super(pMessage);
    }

    public WatchFolderException(String pMessage, NodeApiException pException) {
        super(pMessage, pException);
    }

    public WatchFolderException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    @Override
    protected String getStatusCodePrefix() {
        return "";
    }
}
