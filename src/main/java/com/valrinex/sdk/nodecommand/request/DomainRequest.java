/*
 * Service request that wraps one arbitrary domain object, which the getter returns unchanged.
 */
package com.valrinex.sdk.nodecommand.request;

public class DomainRequest extends NodeServiceRequest {

    private final Object mDomainObject;

    public DomainRequest(Object pDomainObject) {
        mDomainObject = pDomainObject;
    }

    public Object getDomainObject() {
        return mDomainObject;
    }

}
