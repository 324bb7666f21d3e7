/*
 * Shared base for listing queries that page through results with a direction, start and end
 * cursors and a limit, plus states held by each subclass. Subclasses store their state arrays and
 * expose them through setStates and getStates, which toQuery uses to add a "state" entry. One
 * Builder fills a delegate instance in place and hands it over on build; subclass builders extend
 * it to keep their own return types.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.request;

import com.valrinex.sdk.nodecommand.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class PagedQuery implements Cloneable {
    /**
     * Defaults used when the builder leaves them unset: forward direction and a limit of 1000.
     */
    private Direction mDirection = Direction.FORWARD;
    private Cursor mCursor;
    private Cursor mEndCursor;
    private long mLimit = 1000;

    /**
     * Shallow clone wrapped in a base Builder; subclasses override it to return their own builder
     * type. CloneNotSupportedException cannot occur because the class implements Cloneable.
     */
    public Builder copy() {
        try {
            return new Builder((PagedQuery) clone());
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    
    abstract <E> void setStates(E[] pStates);
    
    abstract<E> E[] getStates();
    
    /**
     * "state" appears only for a non-empty state array and carries all states as one value built
     * by StringUtils.toCommaString; "direction" and "limit" are always present, the cursors only
     * when set.
     */
    public Map<String, List<String>> toQuery() {
        Map<String, List<String>> result = new HashMap<>();
        if (getStates() != null && getStates().length > 0) {
            result.put("state", Arrays.asList(StringUtils.toCommaString(getStates())));
        }
        result.put("direction", Arrays.asList(mDirection.toQuery()));
        if (mCursor != null) {
            result.put("cursor", Arrays.asList(mCursor.toQuery()));
        }
        if (mEndCursor != null) {
            result.put("end_cursor", Arrays.asList(mEndCursor.toQuery()));
        }
        result.put("limit", Arrays.asList(String.valueOf(mLimit)));

        return result;
    }
    

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCursor == null) ? 0 : mCursor.hashCode());
        result = prime * result + ((mDirection == null) ? 0 : mDirection.hashCode());
        result = prime * result + ((mEndCursor == null) ? 0 : mEndCursor.hashCode());
        // Folds the 64-bit limit into an int by XOR of its high and low halves; 1000 contributes
        // 1000.
        result = prime * result + (int) (mLimit ^ (mLimit >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PagedQuery other = (PagedQuery) obj;
        if (mCursor == null) {
            if (other.mCursor != null)
                return false;
        } else if (!mCursor.equals(other.mCursor))
            return false;
        if (mDirection != other.mDirection)
            return false;
        if (mEndCursor == null) {
            if (other.mEndCursor != null)
                return false;
        } else if (!mEndCursor.equals(other.mEndCursor))
            return false;
        if (mLimit != other.mLimit)
            return false;
        return true;
    }


    /**
     * mDelegate and the constructor are package-visible so the subclass builders can wrap their
     * own query type. build() clears mDelegate, so each builder is single-use.
     */
    public static class Builder {
        PagedQuery mDelegate;

        Builder(PagedQuery pDelegate) {
            mDelegate = pDelegate;
        }

        public PagedQuery build() {
            PagedQuery tmp = mDelegate;
            mDelegate = null;
            return tmp;
        }

        /**
         * Forwards the array to the subclass, whose setStates casts it to its own state type; an
         * array of another type fails there with ClassCastException.
         */
        public <E> Builder withStates(E[] pStates) {
            mDelegate.setStates(pStates);
            return this;
        }

        public Builder withDirection(Direction pDirection) {
            mDelegate.mDirection = pDirection;
            return this;
        }

        public Builder withCursor(Cursor pCursor) {
            mDelegate.mCursor = pCursor;
            return this;
        }

        public Builder withEndCursor(Cursor pEndCursor) {
            mDelegate.mEndCursor = pEndCursor;
            return this;
        }

        public Builder withLimit(long pLimit) {
            mDelegate.mLimit = pLimit;
            return this;
        }
    }
}
