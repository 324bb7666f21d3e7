/*
 * Holds the paging and sorting options shared by the browse and search requests: a path, how many
 * entries to skip, how many to return, and a sort key. Subclasses serialize these inherited
 * private fields alongside their own.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.google.gson.annotations.SerializedName;

abstract public class FilteredPathRequest  extends FilesRequest implements CommandRequest {

    @SerializedName("path")
    private String path;

    /**
     * skip, count and sort always have values, so they are always sent: skip 0, count 100 and sort
     * none unless changed.
     */
    @SerializedName("skip")
    private long skip = 0;

    @SerializedName("count")
    private long count = 100;

    @SerializedName("sort")
    private String sort = "none";

    /**
     * Values for setSortPolicy; the _a and _d suffixes pair with the ascending and descending
     * names.
     */
    public static final String SORT_NONE = "none";
    public static final String SORT_TYPE = "type";
    public static final String SORT_SIZE_ASCENDING = "size_a";
    public static final String SORT_SIZE_DESCENDING = "size_d";
    public static final String SORT_MOD_TIME_ASCENDING = "mtime_a";
    public static final String SORT_MOD_TIME_DESCENDING = "mtime_d";

    public static final String FILTER_FILE = "file";
    public static final String FILTER_DIRECTORY = "directory";
    public static final String FILTER_SYMLINK = "symbolic link";

    public void setPath(String pPath){
        this.path = pPath;
    }

    /**
     * Whitespace counts as undefined: a path of "  " trims to length 0 and yields false, as does
     * null.
     */
    public boolean isPathDefined() {
        return this.path != null && this.path.trim().length() > 0;
    }

    public void setSkipValue(long pSkip){
        this.skip = pSkip;
    }

    public void setCountValue(long pCount){
        this.count = pCount;
    }

    public void setSortPolicy(String pSort){
        this.sort = pSort;
    }

}
