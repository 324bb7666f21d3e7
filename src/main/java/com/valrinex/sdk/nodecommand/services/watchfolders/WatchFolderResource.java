/*
 * Maps each watch-folder REST resource to its base URL path. WatchFoldersImpl appends
 * slash-separated segments to this path to build each request path.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders;

public enum WatchFolderResource {
    EVENTS("/v3/events"),
    WATCH_FOLDERS("/v3/watchfolders"),
    WATCH_FOLDERS_CONFIGURATION_SCHEMA("/schemas/watchfolders/configuration");


    private String mUrlPath;

    private WatchFolderResource(String pUrlPath) {
        this.mUrlPath = pUrlPath;
    }

    public String urlPath() {
        return mUrlPath;
    }
}
