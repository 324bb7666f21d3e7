/*
 * Stand-in for the maker's datatype library, which no package registry serves. Only the members
 * that the node command library calls are here.
 */
package com.castify.common.datatype;

import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * A bandwidth in bits per second, read from text such as "1.5m", "100k" or "500" (steps of 1000).
 */
public class BandwidthSpec {

    private static final Pattern TERM = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([kmgt]?)(?:bps)?");

    private final long mBps;

    public BandwidthSpec(long pBps) {
        mBps = pBps;
    }

    public BandwidthSpec(String pText) throws ParseException {
        mBps = DurationSpec.SpecParser.parse(pText, TERM, (unit) -> unit.isEmpty() ? 1L : (long) Math.pow(1000, "kmgt".indexOf(unit) + 1));
    }

    public long getBps() {
        return mBps;
    }

    @Override
    public boolean equals(Object pObj) {
        return pObj instanceof BandwidthSpec && ((BandwidthSpec) pObj).mBps == mBps;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mBps);
    }

    @Override
    public String toString() {
        return mBps + "bps";
    }
}
