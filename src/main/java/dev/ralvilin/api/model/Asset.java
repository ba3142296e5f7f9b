package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * An asset group that vehicles belong to; the vehicle filter offers these.
 */
@Parcel
public class Asset {

    @SerializedName("asset_id")
    int assetId;

    @SerializedName("asset_name")
    String assetName;

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }
}
