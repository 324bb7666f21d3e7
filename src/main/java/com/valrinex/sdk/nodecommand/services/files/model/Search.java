package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Search extends NodeResponse {

    /**
     * Error if information could not be retrieved
     */
    private NodeError error;

    /**
     * List of information about a returned item in an array entry
     */
    private PathInfo[] items;

    /**
     * Actual number of file/folder items returned
     */
    private String item_count;

    /**
     * Total number of file/folder items searched (some of these may not be
     * returned due to permissions)
     */
    private String total_count;

    /**
     * The top-level error comes first, then one entry per returned item. Null entries mean no
     * error, and a null items array leaves a single entry.
     */
    @Override
    public List<NodeError> getPossibleNodeErrors() {
        List<NodeError> listOfErrors = new ArrayList<NodeError>();
        listOfErrors.add(error);
        if (items != null) {
            for (PathInfo pathInfo : items) {
                listOfErrors.add(pathInfo.getError());
            }
        }
        return listOfErrors;
    }

    /**
     * List of information about a returned item in an array entry
     * @return list of information about a returned item in an array entry
     */
    public PathInfo[] getItems() {
        return items;
    }

    /**
     * @return actual number of file/folder items returned
     */
    public long getItem_count() {
        // The count is a string on the wire and is parsed on each call. As in PathInfo.getSize, a
        // missing count reads as 0.
        return item_count == null ? 0L : Long.parseLong(item_count);
    }

    /**
     * @return total number of file/folder items searched
     */
    public long getTotal_count() {
        // Per the field's description, this can exceed getItem_count when items are withheld for
        // permissions.
        return total_count == null ? 0L : Long.parseLong(total_count);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
