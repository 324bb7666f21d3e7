package com.valrinex.sdk.nodecommand.services.accessControl.model;

import com.google.gson.annotations.SerializedName;

public enum Actions {
  PERM_CREATE_POLICY, PERM_DELETE_POLICY, PERM_LIST_POLICIES, PERM_ATTACH_USER_POLICY,
  PERM_DETACH_USER_POLICY, PERM_LIST_USER_POLICIES,
  PERM_CREATE_RESOURCE, PERM_DELETE_RESOURCE, PERM_LIST_RESOURCES,
  WF_CREATE_WATCHFOLDER, WF_DELETE_WATCHFOLDER, WF_GET_WATCHFOLDER,
  WF_GET_WATCHFOLDER_STATE, WF_UPDATE_WATCHFOLDER, WF_RETRY_DROP,
  /**
   * PERM_ALL and WF_ALL carry wildcard values, which are also their JSON form; every other
   * constant has no value and reports its own name.
   */
  @SerializedName("PERM_*") PERM_ALL("PERM_*"), @SerializedName("WF_*") WF_ALL("WF_*");

  public static final Actions[] PERMISSIONS = {PERM_CREATE_POLICY, PERM_DELETE_POLICY,
      PERM_LIST_POLICIES, PERM_ATTACH_USER_POLICY, PERM_DETACH_USER_POLICY,
      PERM_LIST_USER_POLICIES};

  private String mValue;

  Actions(String pValue) {
    mValue = pValue;
  }

  Actions() {
    this(null);
  }

  public String getValue() {
    // A constant built without a value falls back to name(), so PERM_CREATE_POLICY yields
    // "PERM_CREATE_POLICY" and PERM_ALL yields "PERM_*".
    return mValue == null ? name() : mValue;
  }
}
