/*
 * Checked failure raised on the client side, with an optional cause.
 */
package com.valrinex.sdk.nodecommand.exception;

public class NodeClientException extends NodeException {

    public NodeClientException(String pMessage) {
        super(pMessage);
    }

    public NodeClientException(String pMessage, Throwable throwable) {
        super(pMessage, throwable);
    }

}
