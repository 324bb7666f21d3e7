/*
 * Holds one page of events from a listing, with the count, whether more remain, and the cursors to
 * the pages before and after.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.events;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A page of events, with the cursors to the pages before and after it.
 */
public class Events {
    private int count;
    /**
     * Starts as an empty list, so getEvents gives an empty list rather than null when nothing
     * assigns it.
     */
    private List<Event> events = new ArrayList<Event>();
    private boolean remaining;
    private String previousCursor;
    private String nextCursor;

    public int getCount() {
        return count;
    }

    public List<Event> getEvents() {
        return events;
    }

    public boolean getRemaining() {
        return remaining;
    }

    public String getPreviousCursor() {
        return previousCursor;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
