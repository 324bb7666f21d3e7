/*
 * Models the reply to copy, move, upload or download setup: a list of transfer specs, each
 * carrying its own error and an optional settings block. Settings arrive as strings and are
 * converted on each getter call. Enum getters use valueOf, numeric getters use parseLong or
 * parseInt, and boolean getters use parseBoolean, so a missing value throws in the first two cases
 * and reads as false in the third.
 */
package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.valrinex.sdk.nodecommand.util.TransferOptionsUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileOperation extends NodeResponse {
    /**
     * Error for the whole call; null when the call succeeded.
     */
    private NodeError error;
    /**
     * The transfer_specs array; when it is absent, only the top-level error is reported.
     */
    @SerializedName("transfer_specs")
    private TransferSpec[] transferSpecs;

  /**
   * Flattens errors in this order: the top-level error, then for each spec its own error, and when
   * its transfer_spec is present, that block's error followed by one per path. One clean spec with
   * two paths gives five nulls.
   */
  @Override
  public List<NodeError> getPossibleNodeErrors() {
    List<NodeError> listOfErrors = new ArrayList<NodeError>();
    listOfErrors.add(error);
    if (transferSpecs != null) {
        for (TransferSpec transferSpec : transferSpecs) {
            listOfErrors.add(transferSpec.getError());
            if (transferSpec.getTransferSpecInfo() != null) {
                // Takes the block's full list (its own error, then one per path), so per-path
                // errors appear right after their spec's error.
                listOfErrors.addAll(transferSpec.getTransferSpecInfo().getError());
            }
        }
    }
    return listOfErrors;
  }

  public TransferSpec[] getTransfersSpec() {
    return transferSpecs;
  }

  /**
   * One spec entry. transferSpecInfo is null when the node returned only an error for it, which
   * getPossibleNodeErrors checks before descending.
   */
  public class TransferSpec {
    @SerializedName("transfer_spec")
    private TransferSpecInfo transferSpecInfo;
    private NodeError error;
    
    public TransferSpecInfo getTransferSpecInfo() {
      return transferSpecInfo;
    }

    public NodeError getError() {
      return error;
    }
  }

  /**
   * Holds transfer settings exactly as received; most are strings so that parsing happens in the
   * getters.
   */
  public class TransferSpecInfo {
    private Path[] paths;
    private Parameters parameters;
    private NodeError error;
    private String authentication;
    /**
     * Unlike the other enum-valued settings, cipher is converted by Gson while parsing rather than
     * in its getter.
     */
    private TransferOptionsUtils.Cipher cipher;
    @SerializedName("content_protection")
    private String contentProtection;
    @SerializedName("content_protection_passphrase")
    private String contentProtectionPassphrase;
    private String cookie;
    @SerializedName("create_dir")
    private String createDirectory;
    @SerializedName("destination_root")
    private String destinationRoot;
    @SerializedName("dgram_size")
    private String datagramSize;
    private String direction;
    @SerializedName("fasp_port")
    private String faspPort;
    @SerializedName("http_fallback")
    private String httpFallback;
    @SerializedName("http_fallback_port")
    private String httpFallbackPort;
    @SerializedName("lock_min_rate")
    private String lockMinRate;
    @SerializedName("lock_rate_policy")
    private String lockRatePolicy;
    @SerializedName("lock_target_rate")
    private String lockTargetRate;
    @SerializedName("min_rate_kbps")
    private String minRateKbps;
    @SerializedName("rate_policy")
    private String ratePolicy;
    @SerializedName("remote_host")
    private String remoteHost;
    @SerializedName("remote_user")
    private String remoteUser;
    private String resume;
    @SerializedName("rate_policy_allowed")
    private String ratePolicyAllowed;
    @SerializedName("target_rate_kpbs")
    private String targetRateKpbs;
    @SerializedName("ssh_port")
    private String sshPort;
    @SerializedName("source_root")
    private String sourceRoot;
    private String tags;
    private String token;
    
    public Path[] getPaths() {
      return paths;
    }

    /**
     * The block's own error comes first, followed by one entry per path; with no paths array the
     * list holds just that error.
     */
    public List<NodeError> getError() {
      List<NodeError> listOfErrors = new ArrayList<NodeError>();
      listOfErrors.add(error);
      if (paths != null) {
        for (Path path : paths) {
          listOfErrors.add(path.getError());
        }
      }
      return listOfErrors;
    }

    public Parameters getParameters() {
      return parameters;
    }

    public TransferOptionsUtils.Authentication getAuthentication() {
      // Enum.valueOf needs the exact constant name; a null string throws NullPointerException and
      // an unknown one throws IllegalArgumentException. The other valueOf getters behave the same
      // way.
      return TransferOptionsUtils.Authentication.valueOf(authentication);
    }

    public TransferOptionsUtils.Cipher getCipher() {
      return cipher;
    }

    public TransferOptionsUtils.ContentProtection getContentProtection() {
      return TransferOptionsUtils.ContentProtection.valueOf(contentProtection);
    }

    public String getContentProtectionPassphrase() {
      return contentProtectionPassphrase;
    }

    public String getCookie() {
      return cookie;
    }

    /**
     * parseBoolean is true only for "true" in any case; null or anything else gives false.
     */
    public boolean isCreateDir() {
      return Boolean.parseBoolean(createDirectory);
    }

    public String getDestinationRoot() {
      return destinationRoot;
    }

    /**
     * Long.parseLong throws NumberFormatException on null or non-numeric text; the other long
     * getters share this.
     */
    public long getDgramSize() {
      return Long.parseLong(datagramSize);
    }

    public TransferOptionsUtils.Direction getDirection() {
      return TransferOptionsUtils.Direction.valueOf(direction);
    }

    public long getFaspPort() {
      return Long.parseLong(faspPort);
    }

    public boolean isHttpFallback() {
      return Boolean.parseBoolean(httpFallback);
    }

    /**
     * Integer.parseInt limits the port to int range; larger values throw NumberFormatException.
     */
    public int getHttpFallback_port() {
      return Integer.parseInt(httpFallbackPort);
    }

    public boolean isLockMinRate() {
      return Boolean.parseBoolean(lockMinRate);
    }

    public boolean isLockRatePolicy() {
      return Boolean.parseBoolean(lockRatePolicy);
    }

    public boolean isLockTargetRate(){
      return Boolean.parseBoolean(lockTargetRate);
    }

    public long getMinRateKbps() {
      return Long.parseLong(minRateKbps);
    }

    public TransferOptionsUtils.RatePolicy getRatePolicy() {
      return TransferOptionsUtils.RatePolicy.valueOf(ratePolicy);
    }

    public String getRemoteHost() {
      return remoteHost;
    }

    public String getRemoteUser() {
      return remoteUser;
    }

    public TransferOptionsUtils.Resume getResume() {
      return TransferOptionsUtils.Resume.valueOf(resume);
    }

    public TransferOptionsUtils.RatePolicyAllowed getRatePolicyAllowed() {
      return TransferOptionsUtils.RatePolicyAllowed.valueOf(ratePolicyAllowed);
    }

    public long getTargetRateKpbs() {
      return Long.parseLong(targetRateKpbs);
    }

    public long getSshPort(){
      return Long.parseLong(sshPort);
    }

    public String getSourceRoot() {
      return sourceRoot;
    }

    public String getTags() {
      return tags;
    }

    public String getToken() {
      return token;
    }

    /**
     * One source and destination pair with its per-path error.
     */
    public class Path {
      private String source;
      private String destination;
      private NodeError error;

      public String getSource() {
        return source;
      }

      public String getDestination() {
        return destination;
      }

      public NodeError getError() {
        return error;
      }
    }

    /**
     * Extra transfer parameters; isDeleteSourceAfterSuccess is false unless the string is "true".
     */
    public class Parameters {
      private String type;
      @SerializedName("delete_source_after_success")
      private String deleteSourceAfterSuccess;
      @SerializedName("storage_root")
      private String storageRoot;

      public String type() {
        return type;
      }

      public boolean isDeleteSourceAfterSuccess() {
        return Boolean.parseBoolean(deleteSourceAfterSuccess);
      }

      public String getStorageRoot() {
        return storageRoot;
      }
    }
  }

  @Override
  public  String toString() {
    // Uses a plain Gson, so the output keeps the @SerializedName keys such as transfer_specs.
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
