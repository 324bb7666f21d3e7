package com.valrinex.sdk.nodecommand.services.rund.request;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Response body of a rund service creation, e.g. {"id":"1"}.
 */
public class CreateServiceResponse {

    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
