/*
 * Serializes any object to JSON text through one shared Gson instance built with default settings,
 * and rethrows any serialization failure as an unchecked IllegalStateException.
 */
package com.valrinex.sdk.nodecommand.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils
{
    private static final Gson GSON = createGson();

    public static Gson createGson()
    {
        GsonBuilder builder = new GsonBuilder();
        return builder.create();
    }

    public static String toJsonString(Object pValue)
    {
        try
        {
            return GSON.toJson(pValue);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
