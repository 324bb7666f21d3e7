/*
 * Maps each files operation to a fixed relative URL path; for example, COPY.urlPath() returns
 * "/files/copy".
 */
package com.valrinex.sdk.nodecommand.services.files;

public enum FilesResource {
  FILEINFO("/files/info"),
  BROWSE("/files/browse"),
  COPY("/files/copy"),
  MOVE ("/files/move"),
  CREATE ("/files/create"),
  RENAME("/files/rename"),
  DELETE("/files/delete"),
  SEARCH("/files/search"),
  UPLOAD_SETUP("/files/upload_setup"),
  DOWNLOAD_SETUP("/files/download_setup");

  private String mUrlPath;

  private  FilesResource(String pUrlPath) {
    mUrlPath = pUrlPath;
  }

  public String urlPath() {
    return mUrlPath;
  }
}
