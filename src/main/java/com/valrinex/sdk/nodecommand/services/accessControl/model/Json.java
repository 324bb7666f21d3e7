/*
 * Builds Gson instances that turn camelCase Java fields into lower_case_with_underscores JSON
 * names. Pretty-printing is optional, and the no-argument form gives compact output.
 */
package com.valrinex.sdk.nodecommand.services.accessControl.model;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Json {
  public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

  public static Gson createGson(boolean pIndent) {
    GsonBuilder b = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    if (pIndent) {
      b.setPrettyPrinting();
    }
    return b.create();
  }

  public static Gson createGson() {
    return createGson(false);
  }
}
