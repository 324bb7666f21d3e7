/*
 * Builds a rename command as a JSON object with one paths array. Each entry names a base path,
 * source and destination names, and an optional storage root, in the order addPath was called. The
 * list is transient and reaches the JSON only through the Paths wrapper made in getPayload.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RenameRequest extends FilesRequest implements CommandRequest {

    private transient List<Path> pathsList = new ArrayList<>();

    public void addPath(String pBasePath, String pSourcePath, String pDestinationPath, String pStorageRoot) {
        pathsList.add(new Path(pBasePath, pSourcePath, pDestinationPath, pStorageRoot));
    }

    public Paths getPaths() {
        return new Paths(pathsList.toArray(new Path[0]));
    }

    @Override
    public String getPayload() {
        Gson gson = new Gson();
        // Plain Gson keeps Java names, so the keys are path, source and destination, with
        // storage_root set by annotation; null arguments are left out of their entry.
        return gson.toJson(getPaths(), Paths.class);
    }

    class Paths {
        protected final Path[] paths;

        public Paths(Path[] pPaths) {
            this.paths = pPaths;
        }
    }

    class Path {

        protected final String path;

        protected final String source;

        protected final String destination;

        @SerializedName("storage_root")
        protected final String storageRoot;


        public Path(String pPath, String pSource, String pDestination, String pStorageRoot) {
            this.path = pPath;
            this.source = pSource;
            this.destination = pDestination;
            this.storageRoot = pStorageRoot;
        }
    }
}
