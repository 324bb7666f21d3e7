/*
 * Carries one enabled flag for a service update. It is set once in the constructor and read
 * through isEnabled, and toString lists the fields by reflection.
 */
package com.valrinex.sdk.nodecommand.services.rund.request;

import org.apache.commons.lang.builder.ToStringBuilder;

public class UpdateServiceRequest {

    private boolean enabled;

    public UpdateServiceRequest(boolean pEnabled) {
        this.enabled = pEnabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
