/*
 * Gson fills these package-private fields from JSON keys and Parceler's wrapper sets them
 * directly; the getters only expose them.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One item of the shipping standard checklist of a job.
 */
@Parcel
public class PacJobStandard {

    /**
     * A missing standard_id leaves 0.
     */
    @SerializedName("standard_id")
    int standardId;

    @SerializedName("standard_name")
    String standardName;

    @SerializedName("standard_detail")
    String standardDetail;

    public int getStandardId() {
        return standardId;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getStandardDetail() {
        return standardDetail;
    }
}
