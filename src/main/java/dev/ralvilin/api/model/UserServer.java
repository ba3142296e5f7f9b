package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of checkServer. The URL is a bare host[:port]: it is stored as API_SERVER and replaces
 * {DOMAIN} in the API_SERVER template.
 */
public class UserServer {
    @SerializedName("user_server_url")
    private String userServerUrl;

    public String getUserServerUrl() {
        return userServerUrl;
    }
}
