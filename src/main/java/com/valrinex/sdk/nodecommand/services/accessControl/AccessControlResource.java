/*
 * Fixed REST base paths for the three access-control resource groups; the service appends IDs and
 * subresource names to urlPath.
 */
package com.valrinex.sdk.nodecommand.services.accessControl;

/**
 * Resources of Access Control services
 */
public enum AccessControlResource {

    POLICIES("/access_control/policies"),
    USERS("/access_control/users"),
    RESOURCES("/access_control/resources");

    private String mUrlPath;

    AccessControlResource(String pUrlPath) {
        mUrlPath = pUrlPath;
    }

    public String urlPath() {
        return mUrlPath;
    }
}
