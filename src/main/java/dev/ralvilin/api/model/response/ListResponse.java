package dev.ralvilin.api.model.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of a list reply; data is expected to be a JSON array.
 */
public class ListResponse {
    @SerializedName("success")
    private Boolean success;

    @SerializedName("error")
    private String error;

    @SerializedName("data")
    private JsonElement data;

    public Boolean getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    /**
     * A JSON null gives null, like a missing data key.
     */
    public JsonElement getData() {
        return data == null || data.isJsonNull() ? null : data;
    }
}
