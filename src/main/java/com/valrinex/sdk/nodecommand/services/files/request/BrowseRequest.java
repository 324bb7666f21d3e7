/*
 * Builds the JSON body for a browse command: plain Gson serializes this object, so the inherited
 * path, skip, count and sort fields appear beside filters and storage_root, and nulls are left
 * out.
 */
package com.valrinex.sdk.nodecommand.services.files.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BrowseRequest extends FilteredPathRequest {

    @SerializedName("filters")
    private FiltersRequest filters;

    @SerializedName("storage_root")
    private String storageRoot;

    public void setFilters(FiltersRequest pFilters) {
        this.filters = pFilters;
    }

    public void setStorageRoot(String pStorageRoot) {
        this.storageRoot = pStorageRoot;
    }

    @Override
    public String getPayload() {
        Gson gson = new Gson();
        return gson.toJson(this, BrowseRequest.class);
    }
}
