/*
 * Models the body of a failed node call, with an optional path and one error.
 * getPossibleNodeErrors always returns a one-element list, whose element is null when the body had
 * no error.
 */
package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InternalServerError extends NodeResponse {

    /**
     * Maps the JSON key "path" onto the prefixed field name.
     */
    @SerializedName("path")
    private String mPath;
    private NodeError error;

  @Override
  public List<NodeError> getPossibleNodeErrors() {
    List<NodeError> listOfErrors = new ArrayList<NodeError>();
    listOfErrors.add(error);
    return listOfErrors;
  }

  public String getPath() {
      return mPath;
  }
  @Override
  public  String toString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
