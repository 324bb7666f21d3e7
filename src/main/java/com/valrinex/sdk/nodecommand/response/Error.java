package com.valrinex.sdk.nodecommand.response;

/**
 * An error reported by the node inside a response: code, reason and user message.
 */
public class Error extends NodeError {

    public Error(int pCode, String pReason, String pUserMessage) {
        super(pCode, pReason, pUserMessage);
    }
}
