/*
 * Models node information: application, version, time, reporting flags, transfer user, license
 * limits and node id, all kept as raw strings. Field names already equal the underscore JSON keys,
 * so a default Gson, as NodeResponse.fromJson uses, fills them without @SerializedName. The
 * getters return the strings unparsed, and any of them is null when its key is absent.
 */
package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NodeInfo extends NodeResponse {
  private NodeError error;
  private String application;
  private String version;
  private String current_time;
  private String async_reporting;
  private String transfer_activity_reporting;
  private String transfer_user;
  private String license_max_rate;
  private String license_expiration_date;
  private String node_id;
  
  @Override
  public List<NodeError> getPossibleNodeErrors() {
    // Always one element: the top-level error, which is null on success.
    List<NodeError> listOfErrors = new ArrayList<NodeError>();
    listOfErrors.add(error);
    return listOfErrors;
  }

  public String getApplication() {
    return application;
  }

  public String getVersion() {
    return version;
  }

  public String getCurrent_time() {
    return current_time;
  }

  public String getAsync_reporting() {
    return async_reporting;
  }

  public String getTransfer_activity_reporting() {
    return transfer_activity_reporting;
  }

  public String getNode_id() {
    return node_id;
  }

  public String getLicense_expiration_date() {
    return license_expiration_date;
  }
  
  public String getLicense_max_rate() {
    return license_max_rate;
  }
  
  public String getTransfer_user() {
    return transfer_user;
  }

  @Override
  public  String toString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
