/*
 * Builds a JSON object holding one paths array, each entry a path with an optional storage root,
 * for file commands that act on a list of paths. Entries gather in a transient list and are
 * wrapped into a Paths object only when getPaths or getPayload is called.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PathRequest  extends FilesRequest implements CommandRequest {

    protected transient List<Path> pathsList = new ArrayList<>();

    public void addPath(String path, String pStorageRoot) {
        pathsList.add(new Path(path, pStorageRoot));
    }

    /**
     * Passes a null storage root, which Gson then leaves out of that entry.
     */
    public void addPath(String pPath){
        addPath(pPath, null);
    }

    public Paths getPaths() {
        return new Paths(pathsList.toArray(new Path[0]));
    }

    @Override
    public String getPayload() {
        Gson gson = new Gson();
        // Serializing the wrapper rather than this object puts only the paths array in the JSON.
        return gson.toJson(getPaths(), Paths.class);
    }

    class Paths {
        protected final Path [] paths;
        public Paths(Path[] ps) {
            this.paths = ps;
        }
    }

    class Path {
        protected final String path;
        @SerializedName("storage_root")
        protected final String storageRoot;

        public Path(String p, String pStorageRoot) {
            this.path = p;
            this.storageRoot = pStorageRoot;
        }

        public Path(String pPath) {
            this(pPath, null);
        }
    }
}
