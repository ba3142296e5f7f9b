package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * A value given to a job option for one zone: a checklist tick ("1"/"0", ref = the standard id),
 * a satisfaction rating ("1".."5") or the closing of a zone. Sent back to the server as JSON, so
 * the names below are also the request keys.
 */
@Parcel
public class PacJobOptionValue {

    @SerializedName("ref")
    int ref;

    @SerializedName("created_date")
    Date createdDate;

    @SerializedName("updated_by")
    String updatedBy;

    @SerializedName("created_by")
    String createdBy;

    @SerializedName("option_value")
    String optionValue;

    @SerializedName("zone_id")
    int zoneId;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("option_id")
    int optionId;

    @SerializedName("id")
    int id;

    @SerializedName("updated_date")
    Date updatedDate;

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }
}
