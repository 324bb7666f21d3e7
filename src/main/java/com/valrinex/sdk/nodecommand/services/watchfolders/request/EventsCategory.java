/*
 * Pairs each event category with the text sent for it in a query.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.request;

public enum EventsCategory {
    WATCH_FOLDER("watchfolder");
    
    private final String mQuery;
    
    private EventsCategory(String pQuery) {
        mQuery = pQuery;
    }
    
    public String toQuery() {
        return mQuery;
    }
}
