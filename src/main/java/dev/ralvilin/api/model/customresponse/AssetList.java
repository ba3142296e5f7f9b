package dev.ralvilin.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ralvilin.api.model.Asset;

import java.util.List;

import org.parceler.Parcel;

/**
 * The whole reply of the asset list: the envelope with the assets in data, and canShowAll, which
 * lets the filter offer "All". Fields are package-private for AssetList$$Parcelable.
 */
@Parcel
public class AssetList {

    @SerializedName("success")
    Boolean success;

    @SerializedName("error")
    String error;

    @SerializedName("data")
    List<Asset> data;

    @SerializedName("data_total")
    long dataTotal;

    @SerializedName("can_show_all")
    boolean canShowAll;

    public List<Asset> getData() {
        return data;
    }

    public boolean isCanShowAll() {
        return canShowAll;
    }
}
