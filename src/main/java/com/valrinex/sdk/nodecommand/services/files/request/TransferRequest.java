/*
 * Builds a transfer command from source and destination path pairs and many transfer settings.
 * Each setter writes into one transient TransferRequestInfo, converting numbers and booleans to
 * strings with String.valueOf. addPath appends to a transient list. seal copies the list into the
 * info and wraps it as the single element of transferRequests, the only field of this class that
 * Gson writes. getPayload seals first, so every path and setting made before it is included.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.valrinex.sdk.nodecommand.request.CommandRequest;
import com.valrinex.sdk.nodecommand.util.TransferOptionsUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransferRequest  extends FilesRequest implements CommandRequest {

    @SerializedName("transfer_requests")
    private TransferRequestSpec[] transferRequests;

    /**
     * One info object lasts for the life of the request; setters called after a seal still change
     * the output, since the spec wraps this same instance.
     */
    private transient TransferRequestInfo transferRequestInfo = new TransferRequestInfo();

    /**
     * Transient; entries reach the JSON only through seal, in the order addPath was called.
     */
    private transient List<Path> pathsList = new ArrayList<>();

    public void addPath(String pSourcePath, String pDestinationPath) {
        pathsList.add(new Path(pSourcePath, pDestinationPath));
    }

    public TransferRequest seal(){
        // Rebuilds the paths array from the list each time, so calling seal again after more
        // addPath calls picks them up without duplicates.
        transferRequestInfo.paths = pathsList.toArray(new Path[0]);
        this.transferRequests = new TransferRequestSpec[] {new TransferRequestSpec(transferRequestInfo)};
        return this;
    }

    @Override
    public String getPayload() {
        // Sealing here means callers need not call seal themselves; with no paths added, the JSON
        // holds an empty paths array rather than no paths key.
        seal();
        Gson gson = new Gson();
        return gson.toJson(this, TransferRequest.class);
    }

    public void setDeleteSourceAfterSuccess(boolean pDeleteSourceAfterSuccess) {
        // Stored as "true" or "false" text rather than a JSON boolean.
        transferRequestInfo.deleteSourceAfterSuccess = String.valueOf(pDeleteSourceAfterSuccess);
    }
    public void setAuthentication(String pAuthentication) {
        transferRequestInfo.authentication = pAuthentication;
    }
    public void setCipher(TransferOptionsUtils.Cipher pCipher) {
        // Gson writes the Cipher constant through its enum handling, by name or by its
        // SerializedName annotation.
        transferRequestInfo.cipher = pCipher;
    }
    public void setContentProtection(String pContentProtection) {
        transferRequestInfo.contentProtection = pContentProtection;
    }
    public void setCookie(String pCookie) {
        transferRequestInfo.cookie = pCookie;
    }
    public void setDestinationRoot(String pDestinationRoot) {
        transferRequestInfo.destinationRoot = pDestinationRoot;
    }
    public void setFaspPort(long pFaspPort) {
        // Example: setFaspPort(1000) stores "1000", so ports and rates reach the JSON as quoted
        // strings; no range check is made here.
        transferRequestInfo.faspPort = String.valueOf(pFaspPort);
    }
    public void setHttpFallback(boolean pHttpFallback) {
        // Each HTTP and HTTPS flag is set separately from its port; nothing here checks that a
        // port is given when a fallback is enabled.
        transferRequestInfo.httpFallback = String.valueOf(pHttpFallback);
    }
    public void setHttpFallbackPort(int pHttpFallbackPort) {
        transferRequestInfo.httpFallbackPort = String.valueOf(pHttpFallbackPort);
    }
    public void setHttpsFallback(boolean pHttpsFallback) {
        transferRequestInfo.httpsFallback = String.valueOf(pHttpsFallback);
    }
    public void setHttpsFallbackPort(int pHttpsFallbackPort) {
        transferRequestInfo.httpsFallbackPort = String.valueOf(pHttpsFallbackPort);
    }
    public void setRatePolicy(String pRatePolicy) {
        transferRequestInfo.ratePolicy = pRatePolicy;
    }
    public void setRemoteHost(String pRemoteHost) {
        transferRequestInfo.remoteHost = pRemoteHost;
    }
    public void setRatePolicyAllowed(String pRatePolicyAllowed) {
        transferRequestInfo.ratePolicyAllowed = pRatePolicyAllowed;
    }
    public void setTargetRateKpbs(long pTargetRateKpbs) {
        transferRequestInfo.targetRateKpbs = String.valueOf(pTargetRateKpbs);
    }
    public void setTargetRateCapKpbs(long pTargetRateCapKpbs) {
        // Fills targetRateCapKbps, which the annotation sends under the key target_rate_cap_kpbs.
        transferRequestInfo.targetRateCapKbps = String.valueOf(pTargetRateCapKpbs);
    }
    public void setSshPort(long pSshPort) {
        transferRequestInfo.sshPort = String.valueOf(pSshPort);
    }
    public void setSourceRoot(String pSourceRoot) {
        transferRequestInfo.sourceRoot = pSourceRoot;
    }
    public void setStorageRoot(String pStorageRoot) {
        transferRequestInfo.storageRoot = pStorageRoot;
    }
    public void setTag(String pTag) {
        // One string goes into tags; calling this again replaces the previous value.
        transferRequestInfo.tags = pTag;
    }

    /**
     * Wraps the info under a transfer_request key, so each element of transfer_requests is an
     * object with that single key.
     */
    protected class TransferRequestSpec {

        @SerializedName("transfer_request")
        protected final TransferRequestInfo transferRequestInfo;

        public TransferRequestSpec(TransferRequestInfo transferRequestInfo) {
            this.transferRequestInfo = transferRequestInfo;
        }
    }

    public class TransferRequestInfo {

        /**
         * No setter here fills type, so it stays null and is omitted unless code with access to
         * this public field sets it.
         */
        public String  type;

        public Path [] paths;

        @SerializedName(value = "storage_root")
        public String storageRoot;

        public String authentication;

        /**
         * Unlike the other options this keeps its enum type, so it is not a plain string until
         * Gson writes it.
         */
        public TransferOptionsUtils.Cipher cipher;

        @SerializedName(value = "content_protection")
        public String contentProtection;

        public String cookie;

        @SerializedName(value = "delete_source_after_success")
        public String deleteSourceAfterSuccess;

        @SerializedName(value = "destination_root")
        public String destinationRoot;

        @SerializedName(value = "fasp_port")
        public String faspPort;

        @SerializedName(value = "http_fallback")
        public String httpFallback;

        @SerializedName(value = "http_fallback_port")
        public String httpFallbackPort;

        @SerializedName(value = "https_fallback")
        public String httpsFallback;

        @SerializedName(value = "https_fallback_port")
        public String httpsFallbackPort;

        @SerializedName(value = "rate_policy")
        public String ratePolicy;

        @SerializedName(value = "remote_host")
        public String remoteHost;

        @SerializedName(value = "rate_policy_allowed")
        public String ratePolicyAllowed;

        /**
         * Rates and ports hold the String.valueOf text set by the long and int setters.
         */
        @SerializedName(value = "target_rate_kpbs")
        public String targetRateKpbs;

        @SerializedName(value = "target_rate_cap_kpbs")
        public String targetRateCapKbps;

        @SerializedName(value = "ssh_port")
        public String sshPort;

        @SerializedName(value = "source_root")
        public String sourceRoot;

        public String tags;
    }

    protected  class Paths {
        protected final Path [] paths;

        protected Paths(Path[] pPaths) {
            this.paths = pPaths;
        }
    }

    /**
     * Entries are written with source and destination keys taken from the field names; a null side
     * is omitted.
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
