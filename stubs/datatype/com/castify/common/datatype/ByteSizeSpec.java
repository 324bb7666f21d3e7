/*
 * Stand-in for the maker's datatype library, which no package registry serves. Only the members
 * that the node command library calls are here.
 */
package com.castify.common.datatype;

import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * A size in bytes, read from text such as "1.5mb", "64k" or "2048" (steps of 1024).
 */
public class ByteSizeSpec {

    private static final Pattern TERM = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([kmgt]?)b?");

    private final long mSize;

    public ByteSizeSpec(long pSize) {
        mSize = pSize;
    }

    public ByteSizeSpec(String pText) throws ParseException {
        mSize = DurationSpec.SpecParser.parse(pText, TERM, (unit) -> unit.isEmpty() ? 1L : 1L << (10 * "kmgt".indexOf(unit) + 10));
    }

    public long getSize() {
        return mSize;
    }

    @Override
    public boolean equals(Object pObj) {
        return pObj instanceof ByteSizeSpec && ((ByteSizeSpec) pObj).mSize == mSize;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mSize);
    }

    @Override
    public String toString() {
        return mSize + "B";
    }
}
