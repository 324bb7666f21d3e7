/*
 * Builds the query parameters for listing events: direction, cursors, page limit and any number of
 * filter groups. Each SingleFilter renders as name::operator::expression, a Filter joins its terms
 * with '|', and EventsQuery.toQuery puts one value per Filter under the "filter" key beside the
 * paging keys. Each of the three levels is assembled through its own Builder, which fills one
 * delegate object in place and hands it over on build(). copy() starts a new builder from a copy
 * of an existing instance, so a built query can be varied without changing it.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventsQuery implements Cloneable {
    /**
     * Comparison used in one filter term.
     */
    public enum FilterOperator {
        EQ,
        NEQ,
        GT,
        GTE,
        LT,
        LTE;
        
        /**
         * Locale.US keeps the lowercasing independent of the default locale, so GTE always becomes
         * "gte" whatever the platform setting.
         */
        public String toQuery() {
            return name().toLowerCase(Locale.US);
        }
    }
    
    /**
     * One filter term; all three fields must be set before toQuery is called, since nothing checks
     * them earlier.
     */
    public static class SingleFilter implements Cloneable {
        private static final String SEPARATOR = "::";
        
        private String mName;
        private FilterOperator mOperator;
        private String mExpression;

        /**
         * Checks every part, then joins them with "::": name "size", operator GT and expression
         * "10" give "size::gt::10". A null or empty name or expression, or a null operator, throws
         * IllegalArgumentException, so an incomplete term fails here rather than at build().
         */
        public String toQuery() {
            if (mName == null || mName.length() == 0 ) {
                throw new IllegalArgumentException("Null or empty name not allowed");
            }
            
            if (mOperator == null) {
                throw new IllegalArgumentException("Null operator not allowed");
            }
            
            if (mExpression == null || mExpression.length() == 0) {
                throw new IllegalArgumentException("Null or empty expression not allowed");
            }
            
            
            StringBuilder result = new StringBuilder();
            result.append(mName).append(SEPARATOR)
                .append(mOperator.toQuery()).append(SEPARATOR)
                .append(mExpression);
            return result.toString();
        }
        
        /**
         * Hashes the same three fields that equals compares, so equal terms give equal hashes
         * inside a Filter's list.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mExpression == null) ? 0 : mExpression.hashCode());
            result = prime * result + ((mName == null) ? 0 : mName.hashCode());
            result = prime * result + ((mOperator == null) ? 0 : mOperator.hashCode());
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
            SingleFilter other = (SingleFilter) obj;
            if (mExpression == null) {
                if (other.mExpression != null)
                    return false;
            } else if (!mExpression.equals(other.mExpression))
                return false;
            if (mName == null) {
                if (other.mName != null)
                    return false;
            } else if (!mName.equals(other.mName))
                return false;
            // Enum constants are singletons, so comparing references is enough for the operator.
            if (mOperator != other.mOperator)
                return false;
            return true;
        }

        /**
         * Object.clone gives a shallow copy; the fields are strings and an enum constant, so
         * setting values on the copy through the builder leaves this term unchanged. The exception
         * cannot occur because the class implements Cloneable.
         */
        public Builder copy() {
            try {
                return new Builder((SingleFilter) clone());
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
        
        public static Builder builder() {
            return new Builder();
        }
        
        /**
         * Fills one SingleFilter in place; the with methods may be called in any order, and a
         * later call overwrites an earlier value.
         */
        public static class Builder {
            private SingleFilter mDelegate;

            private Builder() {
                this(new SingleFilter());
            }

            private Builder(SingleFilter pDelegate) {
                mDelegate = pDelegate;
            }

            /**
             * Hands over the delegate and drops the reference, so the builder is single-use: a
             * with call after build fails with NullPointerException, and a second build returns
             * null.
             */
            public SingleFilter build() {
                SingleFilter tmp = mDelegate;
                mDelegate = null;
                return tmp;
            }
            
            public Builder withName(String pName) {
                mDelegate.mName = pName;
                return this;
            }
            
            public Builder withOperator(FilterOperator pOperator) {
                mDelegate.mOperator = pOperator;
                return this;
            }
            
            public Builder withExpression(String pExpression) {
                mDelegate.mExpression = pExpression;
                return this;
            }
        }
    }
    
    /**
     * A group of terms rendered as one filter value, kept in the order they were added.
     */
    public static class Filter {
        private final List<SingleFilter> mFilters = new ArrayList<>();

        /**
         * An empty group yields an empty string, not an error. Terms a::eq::x and b::lt::5 give
         * "a::eq::x|b::lt::5", since the separator follows every term except the last. An invalid
         * term throws from its own toQuery.
         */
        public String toQuery() {
            if (mFilters.isEmpty()) {
                return "";
            }

            StringBuilder result = new StringBuilder();
            for (int i = 0; i < mFilters.size(); i++) {
                result.append(mFilters.get(i).toQuery());
                if (i < mFilters.size() - 1) {
                    result.append('|');
                }
            }
            return result.toString();
        }
        
        /**
         * The copy holds its own list of terms, so terms added through its builder leave this
         * filter unchanged.
         */
        public Builder copy() {
            Filter result = new Filter();
            // The new list holds the same SingleFilter objects as this one; only the list itself
            // is new.
            result.mFilters.addAll(mFilters);
            return new Builder(result);
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // List.hashCode depends on element order, as List.equals does, so the same terms in
            // another order count as a different filter.
            result = prime * result + ((mFilters == null) ? 0 : mFilters.hashCode());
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
            Filter other = (Filter) obj;
            if (mFilters == null) {
                if (other.mFilters != null)
                    return false;
            } else if (!mFilters.equals(other.mFilters))
                return false;
            return true;
        }



        public static Builder builder() {
            return new Builder();
        }
        
        public static class Builder {
            private Filter mDelegate;

            private Builder() {
                this(new Filter());
            }

            private Builder(Filter pDelegate) {
                mDelegate = pDelegate;
            }

            public Filter build() {
                Filter tmp = mDelegate;
                mDelegate = null;
                return tmp;
            }
            
            /**
             * Appends one term; it returns nothing, so calls on this builder cannot be chained.
             */
            public void addFilter(SingleFilter pFilter) {
                mDelegate.mFilters.add(pFilter);
            }
            
            /**
             * Replaces all existing terms with the given ones in array order; a null array throws
             * NullPointerException from Arrays.asList.
             */
            public void withFilters(SingleFilter[] pFilters) {
                mDelegate.mFilters.clear();
                mDelegate.mFilters.addAll(Arrays.asList(pFilters));
            }
        }
    }
    
    /**
     * Defaults sent when the builder leaves them unset: forward direction and a limit of 1000.
     */
    private Direction mDirection = Direction.FORWARD;
    private Cursor mCursor;
    private Cursor mEndCursor;
    private long mLimit = 1000L;
    /**
     * Each element becomes one "filter" value; null or empty means the key is left out entirely.
     */
    private Filter[] mFilters;
    
    private EventsQuery() {
    }
    /**
     * Called only when mFilters is non-null and non-empty; values keep the array order.
     */
    private List<String> getQueryFilters() {
        ArrayList<String> result = new ArrayList<String>(mFilters.length);
        for (Filter f : mFilters) {
            result.add(f.toQuery());
        }
        
        return result;
    }
    
    
    /**
     * Always includes "direction" and "limit", and "cursor" and "end_cursor" only when set. Each
     * key maps to a list so that "filter" can carry several values. With defaults and one filter
     * group holding name::eq::x, the result is direction=[forward], limit=[1000],
     * filter=[name::eq::x].
     */
    public Map<String, List<String>> toQuery() {
        Map<String, List<String>> result = new HashMap<>();
        result.put("direction", Arrays.asList(mDirection.toQuery()));
        if (mCursor != null) {
            result.put("cursor", Arrays.asList(mCursor.toQuery()));
        }
        if (mEndCursor != null) {
            result.put("end_cursor", Arrays.asList(mEndCursor.toQuery()));
        }
        // The limit goes out as decimal text with no range check here; 1000 becomes "1000".
        result.put("limit", Arrays.asList(String.valueOf(mLimit)));
        
        if (mFilters != null && mFilters.length > 0) {
            result.put("filter", getQueryFilters()); 
        }

        return result;
    }
    

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCursor == null) ? 0 : mCursor.hashCode());
        result = prime * result + ((mDirection == null) ? 0 : mDirection.hashCode());
        result = prime * result + ((mEndCursor == null) ? 0 : mEndCursor.hashCode());
        // Arrays.hashCode uses each Filter's hashCode, matching the element-wise Arrays.equals in
        // equals.
        result = prime * result + Arrays.hashCode(mFilters);
        // Folds the 64-bit limit into an int by XOR of its high and low halves; for 1000 the high
        // half is zero, so it contributes 1000.
        result = prime * result + (int) (mLimit ^ (mLimit >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object pObj) {
        if (this == pObj)
            return true;
        if (pObj == null)
            return false;
        if (getClass() != pObj.getClass())
            return false;
        EventsQuery other = (EventsQuery) pObj;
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
        if (!Arrays.equals(mFilters, other.mFilters))
            return false;
        if (mLimit != other.mLimit)
            return false;
        return true;
    }

    /**
     * Object.clone copies fields shallowly: the copy shares the Cursor objects and the same Filter
     * array. The builder setters replace these references rather than editing them, so the
     * original query keeps its values.
     */
    public Builder copy() {
        try {
            return new Builder((EventsQuery) clone());
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Fills one EventsQuery in place; build() hands it over and leaves the builder empty, so a
     * with call after build fails with NullPointerException.
     */
    public static class Builder {
        private EventsQuery mDelegate;

        private Builder() {
            this(new EventsQuery());
        }

        private Builder(EventsQuery pDelegate) {
            mDelegate = pDelegate;
        }

        public EventsQuery build() {
            EventsQuery tmp = mDelegate;
            mDelegate = null;
            return tmp;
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

        /**
         * Stores the array reference itself, so later changes to the caller's array show up in the
         * query.
         */
        public Builder withFilters(Filter[] pFilter) {
            mDelegate.mFilters = pFilter;
            return this;
        }
    }
}
