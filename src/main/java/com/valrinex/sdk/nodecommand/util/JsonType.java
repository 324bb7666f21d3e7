/*
 * Maps each JSON Schema type keyword to a constant, so fromValue can turn a schema's "type" text
 * into a constant by exact, case-sensitive match, returning null for any other text.
 */
package com.valrinex.sdk.nodecommand.util;

/**
 * Enum type to use to create and store JSON schemas and values.
 */
public enum JsonType
{
    NULL("null"), OBJECT("object"), NUMBER("number"), INTEGER("integer"), BOOLEAN("boolean"), ARRAY("array"), STRING("string");

    private final String mSchemaValue;

    JsonType(String pSchemaValue)
    {
        mSchemaValue = pSchemaValue;
    }

    public String getSchemaValue()
    {
        return mSchemaValue;
    }

    public static JsonType fromValue(String pValue)
    {
        for (JsonType js : values())
        {
            if (js.getSchemaValue().equals(pValue))
            {
                return js;
            }
        }

        return null;
    }
}
