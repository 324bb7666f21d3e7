/*
 * Models a create or delete reply: a top-level error plus one entry per path, each with its own
 * error. getPossibleNodeErrors flattens these with the top-level error first, so a clean two-path
 * reply yields three nulls.
 */
package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CreateDelete extends NodeResponse {
  private NodeError error;
  private SimplePathInfo[] paths;
  
  @Override
  public List<NodeError> getPossibleNodeErrors() {
    List<NodeError> listOfErrors = new ArrayList<NodeError>();
    listOfErrors.add(error);
    if (paths != null) {
        for (SimplePathInfo pathInfo : paths) {
            listOfErrors.add(pathInfo.getError());
        }
    }
    return listOfErrors;
  }

  public SimplePathInfo[] getPaths() {
    return paths;
  }



  /**
   * One path from the reply; its error is null when that path succeeded.
   */
  public class SimplePathInfo {
    private String path;
    private NodeError error;

    public String getPath() {
      return path;
    }

    public NodeError getError() {
      return error;
    }
  }

  @Override
  public  String toString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
