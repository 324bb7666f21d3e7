/*
 * Root checked exception for this package; each constructor hands its message, cause or both
 * straight to Exception.
 */
package com.valrinex.sdk.nodecommand.exception;

public class NodeException extends Exception {

    public NodeException(String pMessage) {
        super(pMessage);
    }

    public NodeException(Exception pException) {
        super(pException);
    }

    public NodeException(String pMessage, Throwable pThrowable) {
        super(pMessage, pThrowable);
    }

}
