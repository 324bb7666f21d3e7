/*
 * Builds a move or copy command over pairs of source and destination paths. addPath fills a
 * transient list, and the setters fill one transient info object. seal copies the list into that
 * info and wraps it as the single element of transferRequests, the only field Gson writes.
 * getPayload calls seal itself, so the JSON includes every path and setting made before the
 * payload is requested.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileOperationRequest extends FilesRequest implements CommandRequest {

    public enum OperationType {

        MOVE("move"),
        COPY("copy");

        private String mTypeName;

        OperationType(String pOperationType) {
            this.mTypeName = pOperationType;
        }

        public String getName() {
            return mTypeName;
        }
    }

    @SerializedName("transfer_requests")
    private TransferSpec[] transferRequests;

    /**
     * Shared by all setters and reused by every seal, so settings persist across seals and the
     * wrapper always points at this same object.
     */
    private transient TransferSpecInfo transferRequestInfo = new TransferSpecInfo();

    private transient List<Path> pathsList = new ArrayList<>();

    public void addPath(String pSourcePath, String pDestinationPath) {
        pathsList.add(new Path(pSourcePath, pDestinationPath));
    }

    public void setDeleteSourceAfterSuccess(boolean pDeleteSourceAfterSuccess) {
        // Stored as text, so the JSON carries "true" or "false" as a string rather than a boolean.
        transferRequestInfo.deleteSourceAfterSuccess = String.valueOf(pDeleteSourceAfterSuccess);
    }

    public void setType(OperationType pOperationType) {
        // pOperationType must not be null; its wire name, move or copy, is what gets stored.
        transferRequestInfo.type = pOperationType.getName();
    }

    public void setStorageRoot(String pStorageRoot) {
        transferRequestInfo.storageRoot = pStorageRoot;
    }

    public FileOperationRequest seal() {
        // Rebuilds the paths array from the whole list each time, so sealing twice gives the same
        // content without duplicate entries.
        transferRequestInfo.paths = pathsList.toArray(new Path[0]);
        this.transferRequests = new TransferSpec[]{new TransferSpec(transferRequestInfo)};
        return this;
    }

    @Override
    public String getPayload() {
        seal();
        Gson gson = new Gson();
        return gson.toJson(this, FileOperationRequest.class);
    }

    protected class TransferSpec {

        @SerializedName("transfer_request")
        protected final TransferSpecInfo transferSpecInfo;

        public TransferSpec(TransferSpecInfo pTransferSpecInfo) {
            this.transferSpecInfo = pTransferSpecInfo;
        }
    }

    /**
     * type is sent under its Java name; if setType was never called it stays null and is omitted.
     */
    protected class TransferSpecInfo {

        protected String type;

        protected Path [] paths;

        @SerializedName(value = "delete_source_after_success")
        protected String deleteSourceAfterSuccess;

        @SerializedName(value = "storage_root")
        protected String storageRoot;

    }

    protected class Paths {
        protected final Path [] paths;

        protected Paths(Path[] pPaths) {
            this.paths = pPaths;
        }
    }

    /**
     * Serialized with source and destination keys taken from the field names, since plain Gson
     * keeps Java names.
     */
    protected class Path {
        protected final String destination;
        protected final String source;

        public Path(String pSourcePath, String pDestinationPath) {
            this.source = pSourcePath;
            this.destination = pDestinationPath;
        }
    }
}
