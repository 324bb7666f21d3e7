/*
 * Fills a JSON object with the default values its JSON schema declares. updateDefaultJsonMap
 * parses the optional data into a map wrapped under the $root key, parses the schema, and walks it
 * recursively. Each object schema with a properties block gets its own instance over its sub-map.
 * Each number, integer, boolean or string property with a default is written only where its key
 * holds no value, and arrays and null types are skipped. Each given stream is closed once read,
 * and the schema stream is also closed if the data fails to parse.
 */
package com.valrinex.sdk.nodecommand.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class that reads json schemas and create an object
 * respecting those schemas, filled with the predefined default values.
 */
public class JsonDefaultFromSchema
{

    private static final Logger LOG = LoggerFactory.getLogger(JsonDefaultFromSchema.class);
    /**
     * Key under which the whole document is stored, so the top-level schema is handled like any
     * named object property.
     */
    private static final String ROOT = "$root";
    private static final String DEFAULT = "default";
    private static final String PROPERTIES = "properties";
    private static final String TYPE = "type";
    private static final String ENUM = "enum";
    /**
     * Property name to value, filled in place; when a map is passed in, defaults are written
     * straight into it rather than into a copy.
     */
    private final Map<String,Object> mValues;
    /**
     * At the top level the whole schema; in nested instances the "properties" node, whose field
     * names are the property names.
     */
    private final JsonNode mSchemaNode;

    /**
     * Wraps the parsed data under ROOT so that read(ROOT, ...) finds it; with null data the map
     * stays empty and the root object is built from defaults alone.
     */
    private static Map<String,Object> createRoot(Map<String,Object> pValues)
    {
        Map<String,Object> result = new HashMap<String,Object>();
        if (pValues != null)
        {
            result.put(ROOT, pValues);
        }

        return result;
    }

    JsonDefaultFromSchema(JsonNode pSchemaNode)
    {
        this(null, pSchemaNode);
    }

    /**
     * A null pValues starts an empty map, so a nested object absent from the data still collects
     * its defaults.
     */
    JsonDefaultFromSchema(Map<String,Object> pValues, JsonNode pSchemaNode)
    {
        mValues = (pValues != null ? pValues : new HashMap<String,Object>());
        mSchemaNode = pSchemaNode;
    }

    /**
     * Treats the node as a single schema named ROOT, whereas read() treats its node as a
     * properties block; calling the wrong one would misread the schema.
     */
    private void readSchema()
    {
        read(ROOT, mSchemaNode);
    }

    private void read()
    {
        Iterator<String> pnames = mSchemaNode.fieldNames();
        while(pnames.hasNext())
        {
            String name = pnames.next();
            read(name, mSchemaNode.get(name));
        }
    }

    Map<String,Object> getValues()
    {
        return mValues;
    }

    private void read(String pName, JsonNode pSchemaNode)
    {
        JsonNode typeNode = pSchemaNode.get(TYPE);
        // Matching is exact, so a type value that names no JsonType constant yields null and the
        // property is skipped below.
        JsonType jsonType = (typeNode == null ? null : JsonType.fromValue(typeNode.asText()));
        if (jsonType == null && pSchemaNode.get(ENUM) != null)
        {
            // some enums doesn't have a declared "type".
            jsonType = JsonType.STRING;
        }

        if (jsonType == null)
        {
            String text = (typeNode == null ? "" : typeNode.asText());
            LOG.warn("No type found for [" + text + "] in [" + pName + "]");
            return;
        }

        switch (jsonType)
        {
            case OBJECT:
                JsonNode objectNode = pSchemaNode.get(PROPERTIES);
                // Data that holds a non-object value where the schema declares an object cannot
                // take nested defaults, so it fails instead of being overwritten.
                if (mValues.get(pName) != null && !(mValues.get(pName) instanceof Map))
                {
                    throw new IllegalStateException("Expecting a map for [" + pName + "]");
                }
                // An object without a properties block declares no nested defaults.
                if (objectNode == null)
                {
                    break;
                }

                // The child works on the existing sub-map when there is one, so defaults land
                // directly in the caller's data; otherwise it fills a fresh map.
                JsonDefaultFromSchema schema = new JsonDefaultFromSchema((Map<String,Object>)mValues.get(pName), objectNode);
                schema.read();
                if (schema.getValues().size() > 0)
                {
                    // non empty.
                    Map<String, Object> values = schema.getValues();
                    // A fresh map is attached only when it gained at least one default, so objects
                    // with no defaults are not added as empty maps.
                    if (mValues.get(pName) == null)
                    {
                        mValues.put(pName, values);
                    }
                }

                break;

            case NUMBER: // fall-thru.
            case INTEGER:
                // The default is written only when pName holds no value yet.
                JsonNode def = pSchemaNode.get(DEFAULT);
                if (def == null)
                {
                    break;
                }
                // A number default of 3 is stored as the Double 3.0, while an integer default is
                // stored as an Integer.
                if (jsonType == JsonType.NUMBER)
                {
                    mValues.putIfAbsent(pName, def.asDouble());
                }
                else
                {
                    mValues.putIfAbsent(pName, def.asInt());
                }
                break;

            case BOOLEAN:
                def = pSchemaNode.get(DEFAULT);
                if (def == null)
                {
                    break;
                }
                mValues.putIfAbsent(pName, def.asBoolean());
                break;

            case STRING:
                def = pSchemaNode.get(DEFAULT);
                if (def == null)
                {
                    break;
                }
                mValues.putIfAbsent(pName, def.asText());
                break;

            default:
                break;

        }
    }

    /**
     * Jackson output with indentation, unlike the compact Gson output of GsonUtils.
     */
    static String toJsonString(Object pValue) throws IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        return mapper.writeValueAsString(pValue);
    }

    static void closeSafely(InputStream pIs)
    {
        if (pIs != null)
        {
            try
            {
                pIs.close();
            }
            catch(Exception e)
            {
                // ignore.
            }
        }
    }

    /**
     * The stream is closed even when parsing fails.
     */
    static JsonNode getJsonNode(InputStream pIs) throws IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        try
        {
            return mapper.readTree(pIs);
        }
        finally
        {
            closeSafely(pIs);
        }
    }

    static Map<String,Object> getAsMap(InputStream pIs) throws IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        try
        {
            // Unchecked cast; the top-level data must be a JSON object to parse as a Map.
            return (Map<String,Object>)mapper.readValue(pIs, Map.class);
        }
        finally
        {
            closeSafely(pIs);
        }
    }

    public static Map<String,Object> createDefaultJsonMap(InputStream pSchema) throws IOException
    {
        return updateDefaultJsonMap(pSchema, null);
    }

    /**
     * @param pSchema input stream contains the content of the json schema.
     * @param pJson json data to feed the schema.
     * @return an updated map using the defaults declared in the schema.
     * @throws IOException if error occurred.
     */
    public static Map<String,Object> updateDefaultJsonMap(InputStream pSchema, InputStream pJson) throws IOException
    {
        Map<String,Object> map = null;
        if (pJson != null)
        {
            try
            {
                map = createRoot(getAsMap(pJson));
            }
            catch (IOException e)
            {
                // The schema stream is closed as it would be once read.
                closeSafely(pSchema);
                throw e;
            }
        }

        JsonNode node = getJsonNode(pSchema);
        JsonDefaultFromSchema schema = new JsonDefaultFromSchema(map, node);
        schema.readSchema();
        // Example: schema {type:object, properties:{port:{type:integer, default:8080}}} with data
        // {"host":"a"} gives {host:a, port:8080}. With no data and no defaults, or a root schema
        // without properties, nothing is stored under ROOT and the check below throws.
        Object root = schema.getValues().get(ROOT);
        if (!(root instanceof Map))
        {
            throw new IllegalStateException("Expecting an object.");
        }

        return (Map<String,Object>)root;
    }

    public static String updateDefaultJson(InputStream pSchema, InputStream pJson) throws IOException
    {
        Map<String,Object> m = updateDefaultJsonMap(pSchema, pJson);
        return (m == null ? null : toJsonString(m));
    }

}
