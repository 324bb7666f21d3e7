/*
 * API failure whose two constructors leave the status code at 0, so getMessage adds no prefix.
 */
package com.valrinex.sdk.nodecommand.exception;

public class ServiceNotAvailable extends NodeApiException {
    public ServiceNotAvailable(String pMessage, Throwable pException) {
        super(pMessage, pException);
    }

    public ServiceNotAvailable(String pMessage) {
        super(pMessage);
    }
}
