/*
 * Checked API failure that carries a status code and an optional error object; getMessage puts the
 * status in front of the text when it is positive. Constructors that take no status code store 0,
 * so their messages get no prefix.
 */
package com.valrinex.sdk.nodecommand.exception;

public class NodeApiException extends NodeException {

    private final int mStatusCode;
    private final Object mError;

    public NodeApiException(String pMessage, Throwable pException, int pStatusCode, Object pError) {
        super(pMessage, pException);
        mStatusCode = pStatusCode;
        mError = pError;
    }

    /**
     * Keeps the wrapped exception's status code (0 when it is null) but does not carry over its
     * error object.
     */
    protected NodeApiException(String pMessage, NodeApiException pException) {
        this(pMessage, pException, pException == null ? 0 : pException.getStatusCode(), null);
    }

    public NodeApiException(String pMessage, Throwable pException) {
        this(pMessage, pException, 0, null);
    }

    public NodeApiException(String pMessage) {
        this(pMessage, (Throwable)null);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Object getError() {
        return mError;
    }

    /**
     * Example: status 503 with message "down" gives "[503] down"; a zero or negative status gives
     * no prefix.
     */
    protected String getStatusCodePrefix() {
        String prefix = "";
        if (mStatusCode > 0) {
            prefix = "[" + mStatusCode + "] ";
        }
        return prefix;
    }

    @Override
    public String getMessage() {
        return  getStatusCodePrefix() + super.getMessage();
    }

}
