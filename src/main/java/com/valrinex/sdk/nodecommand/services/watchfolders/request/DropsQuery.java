package com.valrinex.sdk.nodecommand.services.watchfolders.request;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.DropState;

import java.util.Arrays;

/** Drops listing query. */
public class DropsQuery extends PagedQuery implements Cloneable {
    /** States of subject Drops. */
    private DropState[] mDropStates;

    private DropsQuery() {
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the states array until a builder call
     * replaces it. CloneNotSupportedException cannot occur here because the class is Cloneable, so
     * it is wrapped as an unchecked exception.
     */
    @Override
    public Builder copy() {
        try {
            return new Builder((DropsQuery) clone());
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the states for this query.
     * 
     * @return an array of {@link DropState}
     */
    public DropState[] getDropStates() {
        return mDropStates;
    }

    void setStates(DropState[] pStates) {
        mDropStates = pStates;
    }
    
    /**
     * The runtime cast checks the array type. An array of any other type, for example one passed
     * in through PagedQuery.Builder.withStates, throws ClassCastException.
     */
    @Override
    <E> void setStates(E[] pStates) {
        setStates((DropState[]) pStates);
    }

    @Override
    DropState[] getStates() {
        return mDropStates;
    }

    /**
     * Combines the parent's paging fields with the states array, matching equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(mDropStates);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals already rejects null and a different class, so the cast below cannot fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        DropsQuery other = (DropsQuery) obj;
        if (!Arrays.equals(mDropStates, other.mDropStates))
            return false;
        return true;
    }

    /**
     * Returns a builder for the query.
     * 
     * @return a new builder for the query
     */
    public static Builder builder() {
        return new Builder();
    }
    
    /** Drop query builder. */
    public static class Builder extends PagedQuery.Builder {
        private Builder() {
            this(new DropsQuery());
        }

        private Builder(DropsQuery pDelegate) {
            super(pDelegate);
        }

        /**
         * The cast holds because this builder only ever wraps a DropsQuery. The query can be taken
         * only once: after build, later calls see a null delegate.
         */
        @Override
        public DropsQuery build() {
            return (DropsQuery) super.build();
        }

        /**
         * @param pDropStates
         *            an array of {@link DropState}
         * @return the builder
         */
        public Builder withDropStates(DropState... pDropStates) {
            // The array is stored as is. An empty varargs call leaves "state" out of toQuery, just
            // as null does.
            mDelegate.setStates(pDropStates);
            return this;
        }

        /**
         * @param pDirection
         *            the {@link Direction} for the query
         * @return the builder
         */
        @Override
        public Builder withDirection(Direction pDirection) {
            // Narrows the return type so a chained call can still reach withDropStates.
            super.withDirection(pDirection);
            return this;
        }

        /**
         * @param pCursor
         *            the {@link Cursor} for the query
         * @return the builder
         */
        @Override
        public Builder withCursor(Cursor pCursor) {
            super.withCursor(pCursor);
            return this;
        }

        /**
         * @param pEndCursor
         *            the end {@link Cursor} for the query
         * @return the builder
         */
        @Override
        public Builder withEndCursor(Cursor pEndCursor) {
            super.withEndCursor(pEndCursor);
            return this;
        }

        /**
         * @param pLimit
         *            the limit for the query
         * @return the builder
         */
        @Override
        public Builder withLimit(long pLimit) {
            super.withLimit(pLimit);
            return this;
        }
    }
}
