package com.valrinex.sdk.nodecommand.response;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The body of a failed request: {"error": {"code", "reason", "user_message"}}.
 */
public class ErrorResponse {

    private Error error;

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
