package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Response object for information about multiple files or directories.
 *
 */
public class PathsInfo extends NodeResponse {
    /**
     * Error if information could not be retrieved for path
     */
    private NodeError error;

    /**
     * Information about a specific file or directory in an array entry
     */
    private PathInfo[] paths;

    /**
     * Same layout as the other responses: the top-level error, possibly null, then each path's
     * error in array order. When paths is null the list holds the single top-level entry.
     */
    @Override
    public List<NodeError> getPossibleNodeErrors() {
        List<NodeError> listOfErrors = new ArrayList<NodeError>();
        listOfErrors.add(error);
        if (paths != null) {
            for (PathInfo pathInfo : paths) {
                listOfErrors.add(pathInfo.getError());
            }
        }
        return listOfErrors;
    }

    /**
     * Information about a specific file or directory in an array entry
     *
     * @return information about a specific file or directory in an array entry
     */
    public PathInfo[] getPaths() {
        return paths;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
