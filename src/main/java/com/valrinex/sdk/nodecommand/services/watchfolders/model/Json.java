/*
 * Builds the Gson instances that convert the watch-folder model to and from JSON. Each instance
 * maps Java field names to lower_case_with_underscores keys and installs the adapters and
 * factories from Serializers. Gson consults later-registered factories first. As a result, the
 * Location and Regular wrappers see every type before the others, and the TransferOverwrite
 * adapter takes precedence over the lenient enum factory for that enum.
 */
package com.valrinex.sdk.nodecommand.services.watchfolders.model;

import com.valrinex.sdk.nodecommand.services.watchfolders.model.events.Event;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.Tags;
import com.valrinex.sdk.nodecommand.services.watchfolders.model.wf.TransferOverwrite;
import com.castify.common.datatype.BandwidthSpec;
import com.castify.common.datatype.ByteSizeSpec;
import com.castify.common.datatype.DurationSpec;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Used to deserialize JSON to and from Service POJO Model objects.
 */
public class Json
{
    //  PUBLIC CONSTANTS

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Built once when the class initializes, without pretty printing.
     */
    public static final Gson DEFAULT_GSON = createGson(false);


    //  PUBLIC CLASS METHODS

    /**
     * @NonNull
     */
    public static Gson createGson() { return createGson(false); }

    /**
     * @NonNull
     */
    public static Gson createGson(boolean pPrettryPrint)
    {
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Tags.class, new Serializers.TagsAdapter())
                .registerTypeAdapter(DurationSpec.class, new Serializers.DurationSpecAdapter())
                .registerTypeAdapter(ByteSizeSpec.class, new Serializers.ByteSizeSpecAdapter())
                .registerTypeAdapter(BandwidthSpec.class, new Serializers.BandwidthSpecAdapter())
                .registerTypeAdapterFactory(new Serializers.LenientEnumTypeAdapterFactory())
                .registerTypeAdapter(Event.class, new Serializers.EventDeserializer())
                .registerTypeAdapter(TransferOverwrite.class, new Serializers.OverwriteAdapter())
                .registerTypeAdapterFactory(new Serializers.RegularAdapterFactory())
                .registerTypeAdapterFactory(new Serializers.LocationAdapterFactory());
        // Pretty printing changes only the layout of written JSON; reading accepts either layout.
        if (pPrettryPrint) builder.setPrettyPrinting();
        return builder.create();
    }

}
