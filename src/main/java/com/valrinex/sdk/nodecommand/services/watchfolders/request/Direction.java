package com.valrinex.sdk.nodecommand.services.watchfolders.request;

import java.util.Locale;

/** Pagination direction. */
public enum Direction {
    /** Forward direction. */
    FORWARD,

    /** Backward direction. */
    BACKWARD;

    /**
     * Locale.US keeps the result independent of the default locale: FORWARD gives "forward".
     */
    public String toQuery() {
        return name().toLowerCase(Locale.US);
    }
}
