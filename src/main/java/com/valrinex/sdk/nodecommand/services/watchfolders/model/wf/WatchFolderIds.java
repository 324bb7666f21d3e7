package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

/** The ids of all watch folders, e.g. {"ids":["1","2"]}. */
public class WatchFolderIds {

    private String[] ids;

    public String[] getIds() {
        return ids;
    }
}
