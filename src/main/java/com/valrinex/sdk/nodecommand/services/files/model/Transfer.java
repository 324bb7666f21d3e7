package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.valrinex.sdk.nodecommand.util.TransferOptionsUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each spec and its nested transfer_spec block can carry its own error, separate from the
 * top-level one.
 */
public class Transfer extends NodeResponse {

    /**
     * Most values arrive as strings and are converted only in their getters. A missing or bad
     * value fails when its getter is called, not when the response is read.
     */
    public class TransferSpecInfo {

        /**
         * When built through its constructor, source and destination start as empty strings rather
         * than null.
         */
        public class Path {
            /**
             * REQUIRED. Source file/directory name
             */
            private String source = "";
            /**
             * REQUIRED. Destination file/directory name
             */
            private String destination = "";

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
        }

        public class Parameters {

            /**
             * REQUIRED. Transfer type
             */
            private String type;

            /**
             * Delete the source after a successful transfer
             */
            @SerializedName("delete_source_after_success")
            private String deleteSourceAfterSuccess;

            /**
             * Root storage path
             */
            @SerializedName("storage_root")
            private String storageRoot;

            /**
             * @return transfer type
             */
            public String type() {
                return type;
            }

            /**
             * @return whether the source is deleted after a successful transfer
             */
            public boolean isDeleteSourceAfterSuccess() {
                // Only "true", in any case, gives true. A missing value reads as false.
                return Boolean.parseBoolean(deleteSourceAfterSuccess);
            }

            /**
             * @return root storage path
             */
            public String getStorageRoot() {
                return storageRoot;
            }
        }

        /**
         * REQUIRED. Array of Path elements describing source->destination
         * mapping
         */
        private Path[] paths;

        /**
         * REQUIRED. Transfer parameters
         */
        private Parameters parameters;

        /**
         * Transfer error information
         */
        private NodeError error;

        /**
         * OPTIONAL. Transfer authentication
         */
        private String authentication;

        /**
         * OPTIONAL. Transfer cipher
         */
        private TransferOptionsUtils.Cipher cipher;

        /**
         * OPTIONAL. Apply content protection
         */
        @SerializedName("content_protection")
        private String contentProtection;

        /**
         * OPTIONAL. The passphrase used to encrypt files on the server
         */
        @SerializedName("content_protection_passphrase")
        private String contentProtectionPassphrase;

        /**
         * OPTIONAL. cookie for transfer
         */
        private String cookie;

        /**
         * OPTIONAL. Create path if it doesn't exist (only applies for download)
         */
        @SerializedName("create_dir")
        private String createDirectory;

        /**
         * OPTIONAL. Path to be prepended to each source path (download) or
         * destination path (upload)
         */
        @SerializedName("destination_root")
        private String destinationRoot;

        /**
         * OPTIONAL. UDP datagram size in bytes
         */
        @SerializedName("dgram_size")
        private String datagramSize;

        /**
         * REQUIRED. Transfer direction
         */
        private String direction;

        /**
         * OPTIONAL. FASP port
         */
        @SerializedName("fasp_port")
        private String faspPort;

        /**
         * OPTIONAL. Enable server side HTTP fallback
         */
        @SerializedName("http_fallback")
        private String httpFallback;

        /**
         * OPTIONAL. HTTP TCP port
         */
        @SerializedName("http_fallback_port")
        private String httpFallbackPort;

        /**
         * OPTIONAL. Prevent adaptive rate algorithm from going below minimum
         * rate
         */
        @SerializedName("lock_min_rate")
        private String lockMinRate;

        /**
         * OPTIONAL. Prevent the user from selecting a different rate
         * policy
         */
        @SerializedName("lock_rate_policy")
        private String lockRatePolicy;

        /**
         * OPTIONAL. Prevent the user from selecting a different target rate
         */
        @SerializedName("lock_target_rate")
        private String lockTargetRate;
        /**
         * OPTIONAL. Minimum rate in Kbps
         */
        @SerializedName("min_rate_kbps")
        private String minRateKbps;

        /**
         * OPTIONAL. Transfer rate policy
         */
        @SerializedName("rate_policy")
        private String ratePolicy;

        /**
         * OPTIONAL. Host to transfer to or from
         */
        @SerializedName("remote_host")
        private String remoteHost;

        /**
         * OPTIONAL. Remote server login
         */
        @SerializedName("remote_user")
        private String remoteUser;

        /**
         * OPTIONAL. Enable resuming of partially transferred files
         */
        private String resume;

        /**
         * OPTIONAL. Set the list of allowed bandwidth policies for the transfer
         */
        @SerializedName("rate_policy_allowed")
        private String ratePolicyAllowed;
        /**
         * OPTIONAL. Target rate in Kbps
         */
        @SerializedName("target_rate_kpbs")
        private String targetRateKpbs;

        /**
         * OPTIONAL. SSH port
         */
        @SerializedName("ssh_port")
        private String sshPort;

        /**
         * OPTIONAL. Root path that applies to all source paths
         */
        @SerializedName("source_root")
        private String sourceRoot;

        /**
         * OPTIONAL. Information to pass to a source or destination server
         * through the transfer spec
         */
        private Map<String, Object> tags;

        /**
         * REQUIRED. transfer_spec token
         */
        private String token;


        /**
         * @return array of Path elements describing source->destination mapping
         */
        public Path[] getPaths() {
            return paths;
        }

        /**
         * @return transfer error information
         */
        public NodeError getError() {
            return error;
        }

        /**
         * @return transfer parameters
         */
        public Parameters getParameters() {
            return parameters;
        }

        /**
         * @return transfer authentication
         */
        public TransferOptionsUtils.Authentication getAuthentication() {
            // valueOf needs the exact, case-sensitive constant name. Null throws
            // NullPointerException and any other unmatched text throws IllegalArgumentException.
            // The same holds for getContentProtection, getDirection, getRatePolicy, getResume and
            // getRatePolicyAllowed.
            return TransferOptionsUtils.Authentication.valueOf(authentication);
        }

        /**
         * @return transfer cipher
         */
        public TransferOptionsUtils.Cipher getCipher() {
            // cipher is bound straight to the enum by Gson, so nothing is parsed here and no
            // exception can arise.
            return cipher;
        }

        /**
         * @return apply content protection
         */
        public TransferOptionsUtils.ContentProtection getContentProtection() {
            return TransferOptionsUtils.ContentProtection.valueOf(contentProtection);
        }

        /**
         * @return passphrase used to encrypt files on the server
         */
        public String getContentProtectionPassphrase() {
            return contentProtectionPassphrase;
        }

        /**
         * @return cookie for transfer
         */
        public String getCookie() {
            return cookie;
        }

        /**
         * @return create path if it doesn't exist (only applies for download)
         */
        public boolean isCreateDir() {
            // A missing create_dir reads as false.
            return Boolean.parseBoolean(createDirectory);
        }

        /**
         * @return path to be prepended to each source path (download) or
         * destination path (upload)
         */
        public String getDestinationRoot() {
            return destinationRoot;
        }

        /**
         * @return UDP datagram size in bytes
         */
        public long getDgramSize() {
            // A missing or non-numeric value throws NumberFormatException, as in getMinRateKbps.
            return Long.parseLong(datagramSize);
        }

        /**
         * @return transfer direction
         */
        public TransferOptionsUtils.Direction getDirection() {
            return TransferOptionsUtils.Direction.valueOf(direction);
        }

        /**
         * @return FASP port
         */
        public int getFaspPort() {
            // Ports are parsed as int. A missing, non-numeric or out-of-int value throws
            // NumberFormatException. Nothing checks the valid port range here, and
            // getHttpFallback_port and getSshPort behave the same.
            return Integer.parseInt(faspPort);
        }

        /**
         * @return enable server side HTTP fallback
         */
        public boolean isHttpFallback() {
            return Boolean.parseBoolean(httpFallback);
        }

        /**
         * @return HTTP TCP port
         */
        public int getHttpFallback_port() {
            return Integer.parseInt(httpFallbackPort);
        }

        /**
         * @return prevent adaptive rate algorithm from going below minimum rate
         */
        public boolean isLockMinRate() {
            return Boolean.parseBoolean(lockMinRate);
        }

        /**
         * @return prevent the user from selecting a different rate policy
         */
        public boolean isLockRatePolicy() {
            return Boolean.parseBoolean(lockRatePolicy);
        }

        /**
         * @return prevent the user from selecting a different target rate
         */
        public boolean isLockTargetRate() {
            return Boolean.parseBoolean(lockTargetRate);
        }

        /**
         * @return minimum rate in Kbps
         */
        public long getMinRateKbps() {
            return Long.parseLong(minRateKbps);
        }

        /**
         * @return transfer rate policy
         */
        public TransferOptionsUtils.RatePolicy getRatePolicy() {
            return TransferOptionsUtils.RatePolicy.valueOf(ratePolicy);
        }

        /**
         * @return host to transfer to or from
         */
        public String getRemoteHost() {
            return remoteHost;
        }

        /**
         * @return remote server login
         */
        public String getRemoteUser() {
            return remoteUser;
        }

        /**
         * @return enable resuming of partially transferred files
         */
        public TransferOptionsUtils.Resume getResume() {
            return TransferOptionsUtils.Resume.valueOf(resume);
        }

        /**
         * @return set the list of allowed bandwidth policies for the transfer
         */
        public TransferOptionsUtils.RatePolicyAllowed getRatePolicyAllowed() {
            return TransferOptionsUtils.RatePolicyAllowed.valueOf(ratePolicyAllowed);
        }

        /**
         * @return target rate in Kbps
         */
        public long getTargetRateKpbs() {
            // This is the only numeric getter here with a null default. A missing target rate
            // reads as 0, while getMinRateKbps throws.
            if (null == targetRateKpbs) {
                return 0L;
            }
            return Long.parseLong(targetRateKpbs);
        }

        /**
         * @return SSH port
         */
        public int getSshPort() {
            return Integer.parseInt(sshPort);
        }

        /**
         * @return root path that applies to all source paths
         */
        public String getSourceRoot() {
            return sourceRoot;
        }

        /**
         * @return information to pass to a source or destination server through
         * the transfer spec
         */
        public Map<String, Object> getTags() {
            // Returns the map held by this object itself, so changes to it are visible here.
            return tags;
        }

        /**
         * @return transfer_spec token
         */
        public String getToken() {
            return token;
        }

    }

    /**
     * Wraps one transfer_spec block. Its own error is distinct from the error inside
     * TransferSpecInfo, and both are collected.
     */
    public class TransferSpec {
        /**
         * Transfer error information
         */
        private NodeError error;

        /**
         * REQUIRED. Transfer specification information
         */
        @SerializedName("transfer_spec")
        private TransferSpecInfo transferSpecInfo;

        /**
         * @return transfer specification information
         */
        public TransferSpecInfo getTransferSpecInfo() {
            return transferSpecInfo;
        }

        /**
         * @return transfer error information
         */
        public NodeError getError() {
            return error;
        }

    }

    /**
     * Transfer error information
     */
    private NodeError error;

    /**
     * REQUIRED. Array of transfer specifications
     */
    @SerializedName("transfer_specs")
    private TransferSpec[] transferSpecs;

    @Override
    public List<NodeError> getPossibleNodeErrors() {
        List<NodeError> listOfErrors = new ArrayList<NodeError>();
        // The top-level error comes first, even when null. Then each spec adds its own error and,
        // when transfer_spec is present, that block's error too. For example, two specs with only
        // one transfer_spec give 1 + 2 + 1 = 4 entries.
        listOfErrors.add(error);
        if (transferSpecs != null) {
            for (TransferSpec transferSpec : transferSpecs) {
                listOfErrors.add(transferSpec.getError());
                // A spec without transfer_spec adds one entry instead of two. Positions in the
                // list therefore do not map to spec indices.
                if (transferSpec.getTransferSpecInfo() != null) {
                    listOfErrors.add(transferSpec.getTransferSpecInfo()
                            .getError());
                }
            }
        }
        return listOfErrors;
    }

    /**
     * @return array of transfer specifications
     */
    public TransferSpec[] getTransfersSpec() {
        // Returns the held array itself, so changes to it are visible here.
        return transferSpecs;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // The JSON includes every field of every nested spec, among them the passphrase, cookie
        // and token values.
        return gson.toJson(this);
    }

}
