package com.valrinex.sdk.nodecommand.services.files.model;

import com.valrinex.sdk.nodecommand.response.NodeError;
import com.valrinex.sdk.nodecommand.services.files.NodeResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NodeDiscovery extends NodeResponse {
  private NodeError error;

  private Api[] apis;
  private Capability[] capabilities;

  /**
   * Reports only the top-level error; errors attached to individual capabilities are not included.
   */
  @Override
  public List<NodeError> getPossibleNodeErrors() {
    List<NodeError> listOfErrors = new ArrayList<NodeError>();
    listOfErrors.add(error);

    return listOfErrors;
  }

  public Api[] getApis() {
    return apis;
  }

  public Capability[] getCapabilities() {
    return capabilities;
  }

  /**
   * Returns true if the discovered node has the pCapability and supports it
   * @param pCapability - for example "shares"
   * @return - true if the capability exists AND it's set to true
   */
  public boolean hasCapability(String pCapability) {
    // A missing capability and one set to false both give false; knowsCapability tells them apart.
    Capability c = getCapability(pCapability);
    return c != null && c.isValue();
  }

  /**
   * Returns true of the discovered node has pCapability even if it's set to 'false'
   * @param pCapability - for example "shares"
   * @return - true if the capability exists
   */
  public boolean knowsCapability(String pCapability) {
    Capability c = getCapability(pCapability);
    return c != null;
  }

  /**
   * Returns the Capability for the pCapability
   * @param pCapability - for example "shares"
   * @return - Capability or null
   */
  public Capability getCapability(String pCapability) {
    if (capabilities == null) {
      return null;
    }

    // Names match ignoring case, and the first match wins on duplicates. A capability with a null
    // name throws NullPointerException; a null argument matches nothing.
    for (Capability c : capabilities) {
      if (c.getName().equalsIgnoreCase(pCapability)) {
        return c;
      }
    }

    return null;
  }
  public static class Api {
    private String name;
    private int version;
    private String url;

    public String getName() {
      return name;
    }

    public int getVersion() {
      return version;
    }

    public String getUrl() {
      return url;
    }
  }

  public static class Capability {
    private String name;
    /**
     * A capability whose value key is absent reads as false.
     */
    private boolean value;
    /**
     * This error uses the response Error type, not NodeError, so it cannot join
     * getPossibleNodeErrors lists.
     */
    private com.valrinex.sdk.nodecommand.response.Error error;

    public String getName() {
      return name;
    }

    public boolean isValue() {
      return value;
    }

    public com.valrinex.sdk.nodecommand.response.Error getError() {
      return error;
    }
  }

  @Override
  public String toString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
