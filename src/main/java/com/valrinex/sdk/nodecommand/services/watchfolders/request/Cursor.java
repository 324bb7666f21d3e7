package com.valrinex.sdk.nodecommand.services.watchfolders.request;

/**
 * A paging cursor, made from the cursor text a page returns (e.g. Drops.getNextCursor()).
 */
public class Cursor {

    private final String mCursor;

    public Cursor(String pCursor) {
        if (pCursor == null || pCursor.length() == 0) {
            throw new IllegalArgumentException("Null or empty cursor not allowed");
        }
        mCursor = pCursor;
    }

    /** The cursor text sent with a query. */
    public String toQuery() {
        return mCursor;
    }

    @Override
    public int hashCode() {
        return mCursor.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Cursor && mCursor.equals(((Cursor) obj).mCursor);
    }

    @Override
    public String toString() {
        return mCursor;
    }
}
