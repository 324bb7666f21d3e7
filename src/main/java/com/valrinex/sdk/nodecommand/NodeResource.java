/*
 * Maps each generic node endpoint to its relative URL path; NodeClient passes these to its HTTP
 * executor for discovery, ping, info and disk-usage calls.
 */
package com.valrinex.sdk.nodecommand;

/**
 * Enumeration of generic node urls
 */
public enum NodeResource {

    /** resource URL */
    DISCOVER_NODE("/"),
    PING("/ping"),
    INFO("/info"),
    SPACE("/space"),
    PROXY_OPEN("/proxy/open"),
    PROXY_CLOSE("/proxy/close"),
    PROXY_KEEP_ALIVE("/proxy/keepalive");

    private String mUrlPath;

    private NodeResource(String pUrlPath) {
        mUrlPath = pUrlPath;
    }

    public String urlPath() {
        return mUrlPath;
    }
}
