package dev.ralvilin.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ralvilin.api.model.PacJob;

import java.util.List;

import org.parceler.Parcel;

/**
 * The whole reply of one page of the job list: the envelope with the jobs in data, and
 * hasMoreData, which tells whether a further page exists. Fields are package-private for
 * PacJobList$$Parcelable.
 */
@Parcel
public class PacJobList {

    @SerializedName("success")
    Boolean success;

    @SerializedName("error")
    String error;

    @SerializedName("data")
    List<PacJob> data;

    @SerializedName("data_total")
    long dataTotal;

    @SerializedName("has_more_data")
    boolean hasMoreData;

    public List<PacJob> getData() {
        return data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
