/*
 * Builds the Gson used for this package's models: Java field names map to
 * lower_case_with_underscores keys (serviceState ↔ service_state), and enums go through
 * Serializers.LenientEnumTypeAdapterFactory from the watchfolders model.
 */
package com.valrinex.sdk.nodecommand.services.rund.model;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.Serializers;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Json {


    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapterFactory(new Serializers.LenientEnumTypeAdapterFactory())
                .create();
    }
}
