/*
 * Models a directory listing: the items, item and total counts, the echoed paging parameters and
 * the browsed path itself. Counts, skip and count arrive as strings and are parsed on every getter
 * call. A missing or non-numeric value throws NumberFormatException.
 */
package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Browse extends NodeResponse {
  private NodeError error;
  private PathInfo[] items;
  @SerializedName("item_count")
  private String itemCount;
  @SerializedName("total_count")
  private String totalCount;
  private Parameters parameters;
  private PathInfo self;

  @Override
  public List<NodeError> getPossibleNodeErrors() {
    // The top-level error comes first, even when null, followed by one entry per item; two clean
    // items give three nulls.
    List<NodeError> listOfErrors = new ArrayList<NodeError>();
    listOfErrors.add(error);
    if (items != null) {
        for (PathInfo pathInfo : items) {
            listOfErrors.add(pathInfo.getError());
        }
    }
    return listOfErrors;
  }

  public NodeError getNodeError() {
    return error;
  }

  public PathInfo[] getItems() {
    return items;
  }

  public long getItemCount() {
    return Long.parseLong(itemCount);
  }

  public long getTotalCount() {
    return Long.parseLong(totalCount);
  }

  public Parameters getParameters() {
    return parameters;
  }

  public PathInfo getSelf() {
    return self;
  }

  /**
   * Echoes the request's path and paging values; count and skip use Integer.parseInt, so values
   * beyond int range throw.
   */
  public class Parameters {
    private String path;
    private String skip;
    private String count;

    public int getCount() {
      return Integer.parseInt(count);
    }

    public int getSkip() {
      return Integer.parseInt(skip);
    }

    public String getPath() {
      return path;
    }
  }

  @Override
  public String toString() {
    // A plain Gson keeps the @SerializedName keys, so the output uses item_count and total_count.
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
