package com.valrinex.sdk.nodecommand.services.accessControl;

import com.valrinex.sdk.nodecommand.exception.NodeApiException;

/**
 * The type Access control exception.
 */
public class AccessControlException extends NodeApiException {

    /**
     * Instantiates a new Access control exception.
     *
     * @param pMessage the message
     */
    public AccessControlException(final String pMessage) {
        super(pMessage);
    }

    /**
     * Instantiates a new Access control exception.
     *
     * @param pMessage   the message
     * @param pException the exception
     */
    public AccessControlException(final String pMessage, final NodeApiException pException) {
        // The implementation wraps a caught NodeApiException through this overload, because Java
        // picks it over the Throwable overload.
        super(pMessage, pException);
    }

    /**
     * Instantiates a new Access control exception.
     *
     * @param pMessage the message
     * @param pCause   the cause
     */
    public AccessControlException(final String pMessage, final Throwable pCause) {
        super(pMessage, pCause);
    }

    /* (non-Javadoc)
     * @see com.valrinex.sdk.nodecommand.exception.NodeApiException#getStatusCodePrefix()
     */
    @Override
    protected String getStatusCodePrefix() {
        // Overrides the base prefix hook with an empty string, so this service adds no status-code
        // prefix of its own.
        return "";
    }
}
