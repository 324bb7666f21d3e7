package com.valrinex.sdk.nodecommand.services.watchfolders.model.wf;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.Json;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Tags with user-defined metadata in JSON notation and the value type shall be JsonObject.
 */
public class Tags implements Cloneable {

    /**
     * Declared as Object, so it holds whatever Gson builds for the json member.
     */
    private Object           json               ;

    /**
     * Instantiates a new 'Tags' instance from the JSON description.
     *
     * @param pValue
     *         the JSON description
     *
     * @return the instance of null if the expression cannot be converted to an instance
     * @throws Exception
     *         if the JSON representation cannot be parsed
     */
    public static final Tags createTags(String pValue) throws Exception {
        // Gson returns null when pValue is null, so callers get null rather than an exception.
        // Malformed text makes Gson throw.
        return Json.DEFAULT_GSON.fromJson(pValue, Tags.class);
    }

    public Tags() {
    }

    public Tags(Object pJson) {
        setJson(pJson);
    }

    public Object getJson() {
        return json;
    }

    public void setJson(Object pJson) {
        json = pJson;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
