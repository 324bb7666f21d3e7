/*
 * Describes filter criteria for listing files: type and basename lists, size bounds and
 * modification-time bounds, all sent as JSON strings. Sizes become text through String.valueOf.
 * Dates are formatted as UTC timestamps by a formatter owned by each instance.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FiltersRequest {

    @SerializedName("types")
    private String[] types;

    @SerializedName("basenames")
    private String[] basenames;

    @SerializedName("size_min")
    private String sizeMin;

    @SerializedName("size_max")
    private String sizeMax;

    @SerializedName("m_time_min")
    private String mtimeMin;

    @SerializedName("m_time_max")
    private String mtimeMax;

    /**
     * Transient, so Gson does not serialize the formatter; both mtime setters format through it,
     * in UTC, as the quoted 'Z' says.
     */
    private transient SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    {
        // The instance initializer runs after the field initializer, so every instance, including
        // SearchFilters, formats in UTC. Without it the JVM default zone would shift the times
        // while the trailing Z still claimed UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setBasenames(String[] pBasenames){
        this.basenames = pBasenames;
    }

    public void setTypes(String[] pTypes) {
        this.types = pTypes;
    }

    public void setSizeMin(Integer pSizeMin) {
        // Example: 1024 is stored as "1024", so the size bound travels as a quoted string.
        this.sizeMin = String.valueOf(pSizeMin);
    }

    public void setSizeMax(Integer pSizeMax) {
        this.sizeMax = String.valueOf(pSizeMax);
    }

    public void setMinMtime(Date pDate) {
        // The time is written in UTC whatever the local zone is, with seconds precision;
        // milliseconds are dropped by the pattern.
        this.mtimeMin = sdf.format(pDate);
    }

    public void setMaxMtime(Date pDate) {
        this.mtimeMax = sdf.format(pDate);
    }

}
