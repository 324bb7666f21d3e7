/*
 * Reads a JSON response stream into an object of a fixed class using Gson, and returns null when
 * there is no stream.
 */
package com.valrinex.sdk.nodecommand.response;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public interface ResponseDeserializer<Y> {

    Y fromJson(InputStream pStream);

    class DefaultDeserializer<Y> implements ResponseDeserializer<Y> {

        private final Gson gson;
        private final Class<? extends Y> mClass;

        DefaultDeserializer(Class<? extends Y> pClass) {
            // Uses a default-configured Gson, so field names must match the JSON keys exactly
            // unless they are annotated.
            this(new Gson(), pClass);
        }

        public DefaultDeserializer(Gson pGson, Class<? extends Y> pClass) {
            gson = pGson;
            mClass = pClass;
        }

        @Override
        public Y fromJson(InputStream pStream) {
            if (pStream == null) {
                return null;
            }
            try {
                // Decodes the stream as UTF-8 whatever the platform charset is.
                JsonReader rd = new JsonReader(new InputStreamReader(pStream, StandardCharsets.UTF_8));
                return gson.fromJson(rd, mClass);
            } finally {
                try {
                    pStream.close();
                } catch (Exception ignore) {}
            }
        }
    }

}
