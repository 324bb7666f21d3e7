/*
 * Holds the services carried by a response. getServices returns a new array built from the list
 * each time, so replacing array slots never changes the held list, and an empty list gives an
 * empty array.
 */
package com.valrinex.sdk.nodecommand.services.rund.request;

import com.valrinex.sdk.nodecommand.services.rund.model.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class GetServicesResponse {

    private List<Service> services = new ArrayList<>();

    public Service[] getServices() {
        return this.services.toArray(new Service[this.services.size()]);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
