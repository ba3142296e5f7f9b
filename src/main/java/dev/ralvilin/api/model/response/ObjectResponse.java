package dev.ralvilin.api.model.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of an object reply. data stays a JsonElement so numbers keep their exact text until
 * they are mapped onto a model. The paging fields sit next to success, and CustomRetrofitCallback
 * maps the whole envelope, so their names match those of PacJobList and AssetList.
 */
public class ObjectResponse {
    @SerializedName("success")
    private Boolean success;

    @SerializedName("error")
    private String error;

    @SerializedName("data")
    private JsonElement data;

    @SerializedName("has_more_data")
    private boolean hasMoreData;

    @SerializedName("data_total")
    private long dataTotal;

    @SerializedName("can_show_all")
    private boolean canShowAll;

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
