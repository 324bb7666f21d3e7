package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Rename or move files or directories
 *
 */
public class Rename extends NodeResponse {
    /**
     * Every field is a raw string or error object. Nothing is validated or converted.
     */
    public class RenamePathInfo {
        /**
         * Relative path within container
         */
        private String path;
        /**
         * Source file/directory name
         */
        private String source;
        /**
         * Destination file/directory name
         */
        private String destination;
        /**
         * Error if renaming failed
         */
        private NodeError error;

        /**
         * @return Relative path within container
         */
        public String getPath() {
            return path;
        }

        /**
         * @return Source file/directory name
         */
        public String getSource() {
            return source;
        }

        /**
         * @return Destination file/directory name
         */
        public String getDestination() {
            return destination;
        }

        /**
         * @return error if renaming failed
         */
        public NodeError getError() {
            return error;
        }
    }

    /**
     * Error if information could not be retrieved for path
     */
    private NodeError error;

    /**
     * Information about a specific item in an array entry
     */
    private RenamePathInfo[] paths;

    /**
     * One entry for the top-level error, then one per renamed item in array order. Entries are
     * null where nothing failed, so the list is never empty even when everything succeeded.
     */
    @Override
    public List<NodeError> getPossibleNodeErrors() {
        List<NodeError> listOfErrors = new ArrayList<NodeError>();
        listOfErrors.add(error);
        if (paths != null) {
            for (RenamePathInfo pathInfo : paths) {
                listOfErrors.add(pathInfo.getError());
            }
        }
        return listOfErrors;
    }

    /**
     * @return information about each renamed item
     */
    public RenamePathInfo[] getPaths() {
        // Returns the array held by this response itself, so changes to it are visible here.
        return paths;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
