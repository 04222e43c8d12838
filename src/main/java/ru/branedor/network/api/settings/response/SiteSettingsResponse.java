/*
 * Holds site-wide settings read from JSON: the API base address and a list of paths that are not
 * usernames.
 */
package ru.branedor.network.api.settings.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SiteSettingsResponse {

    @SerializedName("api_url")
    private String apiUrl;

    /**
     * Starts as an empty list, so a response without this key yields an empty list instead of
     * null.
     */
    @SerializedName("non_username_paths")
    private List<String> nonUsernamePaths = new ArrayList<>();

    public String getApiUrl() {
        return apiUrl;
    }

    public List<String> getNonUsernamePaths() {
        return nonUsernamePaths;
    }
}
