package com.valrinex.sdk.nodecommand.services.watchfolders.model.drops;

import com.valrinex.sdk.nodecommand.response.FileError;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A page of a drop's files, with the cursors to the pages before and after it.
 */
public class Files {

    /** A file of a drop, with its state and, when it failed, its error. */
    public static class File {
        private String path;
        private long size;
        private FileState state;
        private FileError error;

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        public FileState getState() {
            return state;
        }

        public FileError getError() {
            return error;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }

    private int count;
    private List<File> files = new ArrayList<File>();
    private boolean remaining;
    private String previousCursor;
    private String nextCursor;

    public int getCount() {
        return count;
    }

    public List<File> getFiles() {
        return files;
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
