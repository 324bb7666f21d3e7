/*
 * Supplies the Gson adapters that Json registers for the watch-folder model. Tree-based adapters
 * convert tags, events, durations, byte sizes, bandwidths and overwrite modes between JSON values
 * and model types. Byte sizes and bandwidths share one unit parser, deserializeTGMKB, and fall
 * back to the types' own string parsers when it fails. Two wrapping factories intercept every
 * type, delegate to the adapter Gson would otherwise use, and adjust Regular and Location objects
 * around that call; on write they change the object passed in.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.DropData;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.DropEvent;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.Event;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.EventType;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.FileData;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.FileEvent;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Authentication;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Location;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Regular;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Tags;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.TransferOverwrite;
import com.castify.common.datatype.BandwidthSpec;
import com.castify.common.datatype.ByteSizeSpec;
import com.castify.common.datatype.DurationSpec;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Specialized Deserializer classes required by the POJO Model classes.
 */
public class Serializers
{
    //  PRIVATE CONSTANTS

    private static final Logger LOGGER = LoggerFactory.getLogger(Serializers.class);



    //  PACKAGE-DEFINED INNER CLASSES

    static class TagsAdapter implements JsonDeserializer<Tags>, JsonSerializer<Tags>
    {
        /**
         * The whole JSON object becomes the tag set without its keys being inspected;
         * getAsJsonObject throws IllegalStateException for any non-object value.
         */
        public Tags deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext) throws JsonParseException
        {
            JsonObject val = pJson.getAsJsonObject();
            return new Tags(val);
        }

        /**
         * Writes back the JSON the Tags object holds, so tags pass through a read and write
         * unchanged; the cast requires that held value to be a JsonObject.
         */
        public JsonElement serialize(Tags pTags, Type pTypeOfT, JsonSerializationContext pContext) throws JsonParseException
        { return (JsonObject) pTags.getJson(); }
    }


    //  NESTED STATIC CLASSES

    static class EventDeserializer implements JsonDeserializer<Event>
    {
        /**
         * The type field, which must be present, is compared without case against the EventType
         * constant names, so "file" and "FILE" both give a FileEvent. Source, id and creation_time
         * are read the same way for both kinds, and only the class used for data differs. Creation
         * time and data go through the context, so whatever adapters Gson has for Date, FileData
         * and DropData apply; any other type is rejected with the raw JSON as the message.
         */
        public Event deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext) throws JsonParseException
        {
            JsonObject val = pJson.getAsJsonObject();

            JsonElement jsonType = val.get("type");
            String type = jsonType.getAsString();

            JsonElement sourceElement   = val.get("source");
            JsonElement idElement       = val.get("id");
            JsonElement creationElement = val.get("creation_time");
            JsonElement dataElement     = val.get("data");

            if (type.equalsIgnoreCase(EventType.FILE.name()))
            {
                return new FileEvent(
                    EventType.FILE,
                    sourceElement.getAsString(),
                    idElement.getAsLong(),
                    pContext.deserialize(creationElement, Date.class),
                    pContext.deserialize(dataElement, FileData.class)
                );
            }
            else
            if (type.equalsIgnoreCase(EventType.DROP.name()))
            {
                return new DropEvent(
                    EventType.DROP,
                    sourceElement.getAsString(),
                    idElement.getAsLong(),
                    pContext.deserialize(creationElement, Date.class),
                    pContext.deserialize(dataElement, DropData.class)
                );
            }
            throw new JsonSyntaxException(pJson.toString());
        }
    }


    static class DurationSpecAdapter implements JsonDeserializer<DurationSpec>, JsonSerializer<DurationSpec>
    {
        public DurationSpec deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext)
            throws JsonParseException
        {
            String val = pJson.getAsString();
            if (val != null && val.isEmpty() == false)
            {
                // A plain number is a count of seconds; anything else is parsed as a duration spec
                try
                {
                    // For example "90" gives 90 × 1000 = 90000 ms; text with units fails parseLong
                    // and goes to the DurationSpec parser, and text neither accepts becomes a
                    // JsonSyntaxException. An empty string yields null rather than a zero
                    // duration.
                    long seconds = Long.parseLong(val);
                    return new DurationSpec(seconds * 1000L);
                }
                catch (NumberFormatException e)
                {
                    try
                    {
                        return new DurationSpec(val);
                    }
                    catch (ParseException e1)
                    {
                        throw new JsonSyntaxException(pJson.getAsString(), e1);
                    }
                }
            }
            return null;
        }

        /**
         * Zero is written as "0s"; every other value goes through DurationSpec.formatAlternate.
         */
        public JsonElement serialize(DurationSpec pSpec, Type pTypeOfT, JsonSerializationContext pContext)
            throws JsonParseException
        { return new JsonPrimitive((pSpec.getMillis() == 0) ? "0s" : DurationSpec.formatAlternate(pSpec.getMillis())); }
    }


    static class ByteSizeSpecAdapter implements JsonDeserializer<ByteSizeSpec>, JsonSerializer<ByteSizeSpec>
    {
        public ByteSizeSpec deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext)
            throws JsonParseException
        {
            // Lowercasing lets the "2048B" form written by serialize read as "2048b"; an empty
            // string yields null.
            String val = pJson.getAsString().toLowerCase(Locale.US);
            if (val.isEmpty()) return null;
            // A negative result means the binary unit parser could not read the text. For example,
            // "10kb" fails there because "10k" is not a number, and then goes to ByteSizeSpec's
            // own parser.
            long bytes = deserializeTGMKB(val, true);

            if (bytes >= 0) return new ByteSizeSpec(bytes);

            try              { return new ByteSizeSpec(val); }
            catch (ParseException e) { throw new JsonSyntaxException(pJson.getAsString(), e); }
        }

        /**
         * Always writes the exact byte count with a B suffix, so 2048 becomes "2048B" and reads
         * back as 2048.
         */
        public JsonElement serialize(ByteSizeSpec pSpec, Type pTypeOfT, JsonSerializationContext pContext)
            throws JsonParseException
        { return new JsonPrimitive(Long.toString(pSpec.getSize()) + 'B'); }
    }

    /**
     * Sums space-separated terms that each end in t, g, m, k or b, and returns -1 for null or
     * unreadable text. With pBytes the units are binary shifts (k is 1 << 10, up to t at 1 << 40);
     * otherwise they are powers of 1000, and a b term is always a plain count. For example, "1g
     * 512m" in bytes is 1073741824 + 536870912 = 1610612736, while "10m" without pBytes is
     * 10000000.
     */
    static long deserializeTGMKB(String pValue, boolean pBytes)
    {
        if (pValue == null) return -1;
        pValue = pValue.toLowerCase(Locale.US);

        try
        {
            // Splitting on single spaces turns a doubled space into an empty term, which matches
            // no suffix and makes the result -1; input of only spaces gives no terms and also -1.
            String[] fields = pValue.split(" ");
            if (fields.length > 0)
            {
                long result = 0L;

                // The first term without a known suffix returns -1 at once. A term such as "1.5g"
                // throws NumberFormatException instead, which the catch logs before returning -1.
                // Terms are not range-checked, so a shift or product past the range of long wraps
                // around.
                for (String f : fields)
                if (f.endsWith("t"))
                    result += pBytes ? (Long.parseLong(f.substring(0, f.length()-1)) << 40) : (Long.parseLong(f.substring(0, f.length()-1)) * 1000L * 1000L * 1000L * 1000L);
                else
                if (f.endsWith("g"))
                    result += pBytes ? (Long.parseLong(f.substring(0, f.length()-1)) << 30) : (Long.parseLong(f.substring(0, f.length()-1)) * 1000L * 1000L * 1000L);
                else
                if (f.endsWith("m"))
                    result += pBytes ? (Long.parseLong(f.substring(0, f.length()-1)) << 20) : (Long.parseLong(f.substring(0, f.length()-1)) * 1000L * 1000L);
                else
                if (f.endsWith("k"))
                    result += pBytes ? (Long.parseLong(f.substring(0, f.length()-1)) << 10) : (Long.parseLong(f.substring(0, f.length()-1)) * 1000L);
                else
                if (f.endsWith("b"))
                    result += Long.parseLong(f.substring(0, f.length()-1));
                else
                    return -1;

                return result;
            }
        }
        catch (Exception e) { LOGGER.warn("Error parsing [" + pValue + "]: " + e); }

        return -1;
    }


    static class BandwidthSpecAdapter implements JsonDeserializer<BandwidthSpec>, JsonSerializer<BandwidthSpec>
    {
        public BandwidthSpec deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext)
            throws JsonParseException
        {
            // Handled as for byte sizes, except that the unit parser runs in decimal mode.
            String val = pJson.getAsString().toLowerCase(Locale.US);

            if (val.isEmpty()) return null;

            long bps = deserializeTGMKB(val, false);
            // "5000000b", the form serialize writes, reads back as 5000000, and "10m" reads as
            // 10000000.
            if (bps >= 0) return new BandwidthSpec(bps);

            // Reached only when the unit parser failed. For example, "10mb" fails because "10m" is
            // not a number, and is passed on to BandwidthSpec as "10m".
            if (val.endsWith("b"))
            {
                val = val.substring(0, val.length()-1);
            }

            try
            {
                return new BandwidthSpec(val);
            }
            catch (ParseException e)
            {
                throw new JsonSyntaxException(pJson.getAsString(), e);
            }
        }

        public JsonElement serialize(BandwidthSpec pSpec, Type pTypeOfT, JsonSerializationContext pContext)
            throws JsonParseException
        { return new JsonPrimitive(Long.toString(pSpec.getBps()) + 'b'); }
    }


    static class OverwriteAdapter implements JsonDeserializer<TransferOverwrite>, JsonSerializer<TransferOverwrite>
    {
        /**
         * The JSON spelling of DIFF_AND_OLDER, which lowercasing the constant name would not
         * produce.
         */
        private static final String DIFF_AND_OLDER = "diff+older";

        public TransferOverwrite deserialize(JsonElement pJson, Type pTypeOfT, JsonDeserializationContext pContext)
            throws JsonParseException
        {
            String val = pJson.getAsString();

            // Checked before the general path because uppercasing "diff+older" matches no constant
            // name.
            if (val.equalsIgnoreCase(DIFF_AND_OLDER)) return TransferOverwrite.DIFF_AND_OLDER;

            val = pJson.getAsString().toUpperCase(Locale.US);
            // Enum.valueOf throws IllegalArgumentException for a name with no constant, so an
            // unknown mode fails the parse rather than yielding null.
            return TransferOverwrite.valueOf(val);
        }

        public JsonElement serialize(TransferOverwrite pOver, Type pTypeOfT, JsonSerializationContext pContext)
            throws JsonParseException
        {
            String result = pOver.name().toLowerCase(Locale.US);
            if (pOver == TransferOverwrite.DIFF_AND_OLDER) result = DIFF_AND_OLDER;

            return new JsonPrimitive(result);
        }
    }



    /**
     * Fills three lookup tables once, from the enum's constants and their SerializedName
     * annotations.
     */
    private static final class EnumTypeAdapter <T extends Enum<T>> extends TypeAdapter<T>
    {
        private final Map<String, T> nameToConstant       = new HashMap<>();
              final Map<String, T> lowercaseToConstant    = new HashMap<>();
        private final Map<T, String> constantToName       = new HashMap<>();

        public EnumTypeAdapter(Class<T> classOfT)
        {
            try
            {
                // Each constant is keyed by its lowercased toString() and by its name, or by its
                // SerializedName value when present. Every enum constant is a public field, so
                // getField finds it and the AssertionError cannot be reached.
                for (T constant : classOfT.getEnumConstants())
                {
                    lowercaseToConstant.put(toLowercase(constant), constant);
                    String name = constant.name();
                    SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                    if (annotation != null) name = annotation.value();
                    nameToConstant  .put(name, constant);
                    constantToName  .put(constant, name);
                }
            }
            catch (NoSuchFieldException e)
            { throw new AssertionError(); }
        }

        @Override
        public T read(JsonReader in)
            throws IOException
        {
            if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
            String str = in.nextString();
            // The string is looked up as read, without lowercasing. An exact match of a lowercased
            // toString() wins, then the declared or annotated name. Any other spelling, such as
            // mixed case, yields null instead of an exception.
            T result = lowercaseToConstant.get(str);
            return (result != null) ? result : nameToConstant.get(str);
        }

        /**
         * Writes the uppercased toString() and ignores SerializedName. The output therefore reads
         * back only if that form equals the constant's name or its annotation value.
         */
        @Override
        public void write(JsonWriter out, T value)
            throws IOException
        { if (value == null) out.nullValue(); else out.value(toUppercase(value)); }

        private String toUppercase(Object o) { return o.toString().toUpperCase(Locale.US); }
        private String toLowercase(Object o) { return o.toString().toLowerCase(Locale.US); }
    }

    /**
     * Returns an EnumTypeAdapter with fresh tables for any enum type, and null for other types so
     * that Gson tries its next factory.
     */
    public static class LenientEnumTypeAdapterFactory implements TypeAdapterFactory
    {
        @Override
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
        {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType.isEnum() == false) return null;
            return (TypeAdapter<T>) new EnumTypeAdapter(rawType);
        }
    }


    static class RegularAdapterFactory implements TypeAdapterFactory
    {
        public <T> TypeAdapter<T> create(final Gson pGson, TypeToken<T> pType)
        {
            // Applies to every requested type, not only Regular. getDelegateAdapter returns the
            // adapter Gson would pick if this factory were skipped, so the wrapper never calls
            // itself.
            final TypeAdapter<T> delegate = pGson.getDelegateAdapter(this, pType);

            return new TypeAdapter<T>()
            {
                public void write(JsonWriter out, T value)
                    throws IOException
                {
                    Regular r = null;

                    if (value instanceof Regular) {
                        r = (Regular)value;

                        // The password is cleared on the caller's object before writing, so it is
                        // left out of the JSON and is also gone from the object afterward.
                        if (! r.isUseContentProtectPassword()) {
                            r.setContentProtectPassword(null);
                        }
                    }

                    delegate.write(out, value);
                }

                public T read(JsonReader in)
                    throws IOException
                {
                    T result = delegate.read(in);

                    if (result instanceof Regular) {
                        Regular r = (Regular)result;

                        String pw = r.getContentProtectPassword();
                        // A non-empty password turns the flag on, so JSON that carries only the
                        // password reads as protected. The flag is never turned off here.
                        if (pw != null && pw.length() > 0) {
                            r.setUseContentProtectPassword(true);
                        }
                    }

                    return result;
                }
            };
        }
    }


    static class LocationAdapterFactory implements TypeAdapterFactory
    {
        public <T> TypeAdapter<T> create(final Gson pGson, TypeToken<T> pType)
        {
            // Wraps every type as the Regular factory does. It moves the host of REMOTE locations
            // between the URI form held after reading and the host-plus-port form written to JSON.
            final TypeAdapter<T> delegate = pGson.getDelegateAdapter(this, pType);

            return new TypeAdapter<T>()
            {
                public void write(JsonWriter out, T value)
                    throws IOException
                {
                    Location r = null;

                    if (value instanceof Location)
                    {
                        r = (Location)value;

                        // The trimmed host decides the authentication type. A host without a
                        // scheme, or one the URI constructor rejects, means SSH and is left
                        // unchanged. Authentication must be non-null here.
                        if (r.getType() == Location.LocationType.REMOTE) {
                            URI uri = null;

                            try {
                                uri = new URI(r.getHost().trim());
                            }
                            catch (Exception e) { }

                            if (uri == null || uri.getScheme() == null) {
                                r.getAuthentication().setType(Authentication.Type.SSH);
                            }
                            else {
                                r.setHost(uri.getHost());

                                if (uri.getPort() > 0) {
                                    r.setNodePort(uri.getPort());
                                }

                                r.getAuthentication().setType(Authentication.Type.NODE_BASIC);
                            }
                        }
                    }

                    delegate.write(out, value);
                }

                public T read(JsonReader in)
                    throws IOException
                {
                    T result = delegate.read(in);

                    if (result instanceof Location) {
                        Location r = (Location)result;

                        if (r.getType() == Location.LocationType.REMOTE)  {
                            // Only NODE_BASIC remote hosts are rebuilt, always with https. SSH
                            // hosts and locations without authentication keep the host as read.
                            if (r.getAuthentication() != null && r.getAuthentication().getType() == Authentication.Type.NODE_BASIC) {
                                String uri = "https://" + r.getHost();

                                if (r.getNodePort() > 0) {
                                    uri += ":" + r.getNodePort();
                                }

                                r.setHost(uri);
                            }
                        }
                    }

                    return result;
                }
            };
        }
    }
}
