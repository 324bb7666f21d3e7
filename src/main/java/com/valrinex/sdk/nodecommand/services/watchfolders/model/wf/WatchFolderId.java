package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/** The id of a created watch folder, e.g. {"id":"1"}. */
public class WatchFolderId {

    private String id;

    public String getId() {
        return id;
    }
}
