/*
 * Lists files by paging parameters plus an optional set of file states. The states live here,
 * while PagedQuery holds direction, cursors and limit and reads the states back through getStates
 * when it renders the query map. Building goes through a subclass of PagedQuery.Builder whose
 * overrides only narrow the return type, so chained calls keep access to the file-specific
 * methods.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.request;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.drops.FileState;

import java.util.Arrays;

/** File listing query. */
public class FilesQuery extends PagedQuery implements Cloneable {
    private FileState[] mFileStates;

    private FilesQuery() {
    }
    
    /**
     * Object.clone is shallow, so the copy shares the state array; withFileStates replaces the
     * array reference instead of editing it, which leaves the original query unchanged.
     */
    @Override
    public Builder copy() {
        try {
            return new Builder((FilesQuery) clone());
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }


    void setStates(FileState[] pStates) {
        mFileStates = pStates;
    }
    
    /**
     * Entry point for PagedQuery.Builder.withStates; the array must really be a FileState[] or the
     * cast throws ClassCastException.
     */
    @Override
    <E> void setStates(E[] pStates) {
        setStates((FileState[]) pStates);
    }

    @Override
    FileState[] getStates() {
        return mFileStates;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the paging fields' hash, so queries that are equal, and therefore match on
        // those fields too, hash alike.
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(mFileStates);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals already rejects null and a different class before the state arrays are
        // compared element by element.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilesQuery other = (FilesQuery) obj;
        if (!Arrays.equals(mFileStates, other.mFileStates))
            return false;
        return true;
    }



    public static Builder builder() {
        return new Builder();
    }
    

    /**
     * Each override calls the base setter and returns this builder typed as FilesQuery.Builder.
     */
    public static class Builder extends PagedQuery.Builder {
        private Builder() {
            this(new FilesQuery());
        }

        private Builder(FilesQuery pDelegate) {
            super(pDelegate);
        }

        @Override
        public FilesQuery build() {
            // Both constructors give the base builder a FilesQuery delegate, so the cast holds.
            return (FilesQuery) super.build();
        }

        /**
         * @param pFileStates an array of {@link FileState}
         * @return the builder
         */
        public Builder withFileStates(FileState... pFileStates) {
            mDelegate.setStates(pFileStates);
            return this;
        }
        
        /**
         * @param pDirection the pagination {@link Direction}
         * @return the builder
         */
        @Override
        public Builder withDirection(Direction pDirection) {
            super.withDirection(pDirection);
            return this;
        }
        
        /**
         * @param pCursor the {@link Cursor}
         * @return the builder
         */
        @Override
        public Builder withCursor(Cursor pCursor) {
            super.withCursor(pCursor);
            return this;
        }
        
        /**
         * @param pEndCursor the end {@link Cursor}
         * @return the builder
         */
        @Override
        public Builder withEndCursor(Cursor pEndCursor) {
            super.withEndCursor(pEndCursor);
            return this;
        }
        
        /**
         * @param pLimit the query limit
         * @return the builder
         */
        @Override
        public Builder withLimit(long pLimit) {
            super.withLimit(pLimit);
            return this;
        }
    }
}
