package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Response object for disk usage of multiple paths.
 *
 */
public class PathsDiskUsage extends NodeResponse {

    /**
     * Every value arrives as a string and is converted only in its getter. A malformed or missing
     * value surfaces when the getter is called, not when the response is read.
     */
    public class PathDiskUsage {
        /**
         * Requested path
         */
        private String path;
        /**
         * Total space in bytes
         */
        private String bytes_total;
        /**
         * Free space left in bytes
         */
        private String bytes_free;
        /**
         * Percent free space
         */
        private String percent_free;
        /**
         * Space is unlimited(true, "Available space unknown as node may be using dynamic storage")
         */
        private String unknown;
        /**
         * Error if information could not be retrieved for path
         */
        private NodeError error;

        /**
         * Path
         *
         * @return path
         */
        public String getPath() {
            return path;
        }

        /**
         * Total space in bytes
         *
         * @return total space in bytes
         */
        public long getBytes_total() {
            // Unlike PathInfo.getSize, there is no default for null here. A missing or non-numeric
            // value throws NumberFormatException.
            return Long.parseLong(bytes_total);
        }

        /**
         * Free space left in bytes
         *
         * @return free space left in bytes
         */
        public long getBytes_free() {
            return Long.parseLong(bytes_free);
        }

        /**
         * Percent free space
         *
         * @return percent free space
         */
        public double getPercent_free() {
            // Double.parseDouble throws NullPointerException on a missing value, not
            // NumberFormatException.
            return Double.parseDouble(percent_free);
        }

        /**
         * Space is unlimited(true)
         *
         * @return result
         */
        public boolean isUnlimited() {
            // Reads the field named unknown. Only "true", in any case, gives true, and a missing
            // value gives false.
            return Boolean.parseBoolean(unknown);
        }

        /**
         * Error if information could not be retrieved for path
         *
         * @return information about error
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
     * Information about disk usage for a specific path
     */
    private PathDiskUsage[] paths;

    @Override
    public List<NodeError> getPossibleNodeErrors() {
        // The top-level error is always the first entry, even when null. One entry per path
        // follows in array order. With 3 paths the list has 4 entries, so callers must skip nulls.
        List<NodeError> listOfErrors = new ArrayList<NodeError>();
        listOfErrors.add(error);
        if (paths != null) {
            for (PathDiskUsage pathDiskInfo : paths) {
                listOfErrors.add(pathDiskInfo.getError());
            }
        }
        return listOfErrors;
    }

    /**
     * Disk usage for a specific path
     *
     * @return disk usage for specific path
     */
    public PathDiskUsage[] getPaths() {
        return paths;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
