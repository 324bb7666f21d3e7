/*
 * Collects paths to create as directories or files, each with an optional storage root and, for
 * files, optional contents. getPayload renders them as a JSON object holding a single paths array.
 * Entries keep the order in which the add methods were called, and the payload reflects the list
 * as it is at call time.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class CreateRequest extends FilesRequest implements CommandRequest {

    /**
     * Transient, so Gson never sees the list itself; entries reach the JSON only through the Paths
     * wrapper built by getPaths.
     */
    protected transient List<Path> pathsList = new ArrayList<>();

    private static final String DIRECTORY = "directory";
    private static final String FILE = "file";

    public void addDirectoryPath(String path, String pStorageRoot) {
        pathsList.add(new Path(path, DIRECTORY, pStorageRoot));
    }

    public void addFilePath(String path, String pStorageRoot) {
        pathsList.add(new Path(path, FILE, pStorageRoot));
    }

    public void addFilePath(String pPath, String pContents, String pStorageRoot) {
        pathsList.add(new Path(pPath, FILE, pContents, pStorageRoot));
    }

    public Paths getPaths() {
        return new Paths(pathsList.toArray(new Path[0]));
    }

    @Override
    public String getPayload() {
        // Underscore naming turns storageRoot into storage_root because Path has no SerializedName
        // annotations; a null contents or storage root is omitted from that entry, as Gson skips
        // nulls by default.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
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
        protected final String type;
        protected final String storageRoot;
        protected final String contents;

        public Path(String pPath, String pType, String pStorageRoot) {
            this(pPath, pType, null, pStorageRoot);
        }

            /**
             * All fields are final, so an entry cannot change after it is added.
             */
            public Path(String pPath, String pType, String pContents, String pStorageRoot) {
                this.path = pPath;
                this.type = pType;
                this.storageRoot = pStorageRoot;
                this.contents = pContents;
            }

        }
}
