/*
 * A JSON schema and a JSON document are fed as streams to updateDefaultJsonMap, and the merged map
 * is checked value by value. Given values stay, schema defaults fill missing ones, and keys the
 * schema does not know are kept. An object property that holds a plain value is refused.
 */
package com.valrinex.sdk.nodecommand.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/** Defaults of a JSON schema merged into given JSON. */
public class JsonDefaultFromSchemaTest {

    /**
     * Turns single quotes into double quotes so the JSON in these tests needs no escapes, which
     * means no text in it can contain a literal apostrophe.
     */
    private static InputStream stream(String pText) {
        return new ByteArrayInputStream(pText.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mergesDefaultsIntoTheGivenJson() throws Exception {
        String schema = "{'type':'object','properties':{"
                + "'meta':{'type':'object','properties':{'name':{'type':'string','default':'x'},'version':{'type':'integer','default':1}}},"
                + "'cool_off':{'type':'string','default':'30s'},"
                + "'rate':{'type':'number','default':5},"
                + "'mode':{'enum':['a','b'],'default':'a'},"
                + "'enabled':{'type':'boolean','default':true},"
                + "'list':{'type':'array','default':[1]},"
                + "'empty':{'type':'object','properties':{'v':{'type':'string'}}},"
                + "'free':{'type':'object'}}}";
        Map<String, Object> merged = JsonDefaultFromSchema.updateDefaultJsonMap(stream(schema),
                stream("{'meta':{'name':'mine','extra':2},'cool_off':'1m','kept':true}"));

        Map<String, Object> meta = (Map<String, Object>) merged.get("meta");
        // Given values stay, defaults fill the rest, and values the schema does not know stay.
        assertEquals("mine", meta.get("name"));
        // An integer default comes back as Integer 1, while the number default 5 comes back as the
        // Double 5.0.
        assertEquals(1, meta.get("version"));
        assertEquals(2, meta.get("extra"));
        assertEquals("1m", merged.get("cool_off"));
        assertEquals(5.0, merged.get("rate"));
        assertEquals("a", merged.get("mode"));
        assertEquals(true, merged.get("enabled"));
        assertEquals(true, merged.get("kept"));
        // No entry is added for an array default, for an object whose properties have no defaults,
        // or for an object with no properties.
        assertFalse(merged.containsKey("list"));
        assertFalse(merged.containsKey("empty"));
        assertFalse(merged.containsKey("free"));
    }

    @Test(expected = IllegalStateException.class)
    public void refusesAnObjectPropertyHoldingAValue() throws Exception {
        // The schema says "meta" is an object with properties, but the given "meta" is text, and
        // the merge throws IllegalStateException.
        JsonDefaultFromSchema.updateDefaultJsonMap(
                stream("{'type':'object','properties':{'meta':{'type':'object','properties':{'n':{'type':'string','default':'x'}}}}}"),
                stream("{'meta':'text'}"));
    }
}
