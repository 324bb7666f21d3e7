/*
 * Builds a search command: plain Gson serializes the inherited path, skip, count and sort together
 * with storage_root, filters and case_sensitive, leaving out whichever are null.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SearchRequest extends FilteredPathRequest {

    @SerializedName("storage_root")
    protected String storageRoot;

    protected SearchFilters filters;

    @SerializedName(value = "case_sensitive")
    protected String caseSensitive;

    public void setStorageRoot(String pStorageRoot) {
        this.storageRoot = pStorageRoot;
    }

    public void setFilters(SearchFilters pFilters) {
        this.filters = pFilters;
    }

    public void setcaseSensitive(boolean pCaseSensitive) {
        // Stored as the text "true" or "false"; if this is never called the field stays null and
        // is omitted.
        this.caseSensitive = String.valueOf(pCaseSensitive);
    }

    @Override
    public String getPayload() {
        Gson gson = new Gson();
        return gson.toJson(this, SearchRequest.class);
    }

    /**
     * Adds depth bounds, sent under the keys depth_min and depth_max, to the inherited filter
     * fields inside the filters object.
     */
    public static class SearchFilters extends FiltersRequest {

        protected final String depth_min;
        protected final String depth_max;

        public SearchFilters(String pDepthMin, String pDepthMax) {
            depth_min = pDepthMin;
            depth_max = pDepthMax;
        }
    }
}
