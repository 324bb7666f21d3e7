/*
 * Carries one page of drops from a cursor-paged listing: a count, the Drop list for the page, a
 * flag for whether more remain, and cursors for the pages on either side. Unlike Drop, every
 * setter here is public. equals and hashCode cover all five fields, and comparing the lists defers
 * to Drop.equals element by element.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model.drops;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Drops {
    /**
     * The count is stored as given, and nothing ties it to drops.size().
     */
    private int count;

    /**
     * The list starts out empty, so getDrops returns a non-null list until setDrops(null) is
     * called.
     */
    private List<Drop> drops = new ArrayList<Drop>();

    private boolean remaining;

    private String previousCursor;

    private String nextCursor;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * This returns the held list itself, so any change a caller makes to it shows up in this
     * object.
     */
    public List<Drop> getDrops() {
        return drops;
    }

    public void setDrops(List<Drop> drops) {
        this.drops = drops;
    }

    public boolean getRemaining() {
        return remaining;
    }

    public void setRemaining(boolean remaining) {
        this.remaining = remaining;
    }

    public String getPreviousCursor() {
        return previousCursor;
    }

    public void setPreviousCursor(String pPreviousCursor) {
        this.previousCursor = pPreviousCursor;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String pNextCursor) {
        this.nextCursor = pNextCursor;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + count;
        // List hashing is order-sensitive, so the same drops in a different order give a different
        // hash and are not equal.
        result = prime * result + ((drops == null) ? 0 : drops.hashCode());
        result = prime * result + ((nextCursor == null) ? 0 : nextCursor.hashCode());
        result = prime * result + ((previousCursor == null) ? 0 : previousCursor.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (remaining ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        Drops other = (Drops)obj;
        if(count != other.count)
            return false;
        if(drops == null) {
            if(other.drops != null)
                return false;
        }
        else if(!drops.equals(other.drops))
            return false;
        if(nextCursor == null) {
            if(other.nextCursor != null)
                return false;
        }
        else if(!nextCursor.equals(other.nextCursor))
            return false;
        if(previousCursor == null) {
            if(other.previousCursor != null)
                return false;
        }
        else if(!previousCursor.equals(other.previousCursor))
            return false;
        if(remaining != other.remaining)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
