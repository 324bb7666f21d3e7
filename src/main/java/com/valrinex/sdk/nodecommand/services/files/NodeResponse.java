/*
 * Base for node response models: subclasses report the errors they may carry, and fromJson parses
 * text into a chosen subclass.
 */
package com.valrinex.sdk.nodecommand.services.files;

import com.valrinex.sdk.nodecommand.exception.NodeClientException;
import com.valrinex.sdk.nodecommand.response.NodeError;
import com.google.gson.Gson;

import java.util.List;

public abstract class NodeResponse {
  public static <T extends NodeResponse> T fromJson(String pResponse, Class<T> pClassOfT) throws NodeClientException{
    // A default Gson has no naming policy, so JSON keys must match field names or their
    // @SerializedName exactly.
    Gson gson = new Gson();
    return gson.fromJson(pResponse, pClassOfT);
  }
  
  public abstract List<NodeError> getPossibleNodeErrors();
}
