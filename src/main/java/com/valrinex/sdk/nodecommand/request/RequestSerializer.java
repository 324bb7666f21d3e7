/*
 * Turns a request object into JSON. The default implementation uses Gson with underscore field
 * naming, so a field userName becomes the key user_name.
 */
package com.valrinex.sdk.nodecommand.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public interface RequestSerializer<X> {

    RequestSerializer<?> DEFAULT_SERIALIZER = new DefaultSerializer<>();

    String toJson(X pRequest);

    class DefaultSerializer<X> implements RequestSerializer<X> {

        private final Gson gson;

        /**
         * Package-private, so code outside this package uses DEFAULT_SERIALIZER instead of
         * constructing one.
         */
        DefaultSerializer() {
            gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
        }

        @Override
        public String toJson(X pRequest) {
            return gson.toJson(pRequest);
        }

    }

}
