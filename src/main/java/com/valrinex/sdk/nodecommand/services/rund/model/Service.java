/*
 * Holds a rund service as the node reports it: its id, its Configuration and its ServiceState,
 * with getters only and a reflective toString.
 */
package com.valrinex.sdk.nodecommand.services.rund.model;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A rund service as the node reports it.
 */
public class Service {

    private String id;
    private Configuration configuration;
    private ServiceState state;

    public String getId() {
        return id;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ServiceState getState() {
        return state;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
