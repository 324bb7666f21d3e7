/*
 * Abstract base for service requests; NodeRequest uses NOOP when it is given null.
 */
package com.valrinex.sdk.nodecommand.request;

public abstract class NodeServiceRequest {

    public static final NodeServiceRequest NOOP = new NodeServiceRequest() {};

}
