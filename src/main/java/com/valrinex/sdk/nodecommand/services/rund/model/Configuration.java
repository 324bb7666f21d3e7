/*
 * Holds a rund service's type, run-as account and enabled flag, set only through the nested
 * Builder, which writes straight into one Configuration and releases it on build.
 */
package com.valrinex.sdk.nodecommand.services.rund.model;

import com.valrinex.sdk.nodecommand.services.rund.ServiceType;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The configuration of a rund service: its type, the account it runs as, and whether it is enabled.
 */
public class Configuration {

    private ServiceType type;
    private RunAs runAs;
    /**
     * Stays false when the builder never calls setEnabled.
     */
    private boolean enabled;

    public ServiceType getType() {
        return type;
    }

    public RunAs getRunAs() {
        return runAs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public static Builder builder() {
        return new Builder(new Configuration());
    }

    public static class Builder {

        private Configuration mDelegate;

        private Builder(Configuration pDelegate) {
            mDelegate = pDelegate;
        }

        /**
         * After build the delegate is null, so each builder yields one object; a later with or set
         * call throws NullPointerException.
         */
        public Configuration build() {
            Configuration tmp = mDelegate;
            mDelegate = null;
            return tmp;
        }

        public Builder withType(ServiceType pType) {
            mDelegate.type = pType;
            return this;
        }

        public Builder withRunAs(RunAs pRunAs) {
            mDelegate.runAs = pRunAs;
            return this;
        }

        /**
         * Named set rather than with, but still returns the builder so it chains like the others.
         */
        public Builder setEnabled(boolean pEnabled) {
            mDelegate.enabled = pEnabled;
            return this;
        }
    }
}
