package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * A photo or file attached to a job or to one of its zones. type is one of the PacJobAttachType
 * values (0 a plain photo).
 */
@Parcel
public class PacJobAttach {

    @SerializedName("path")
    String path;

    @SerializedName("created_date")
    Date createdDate;

    @SerializedName("name")
    String name;

    @SerializedName("zone_id")
    int zoneId;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("att_id")
    int attachId;

    @SerializedName("type")
    int type;

    public String getPath() {
        return path;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getName() {
        return name;
    }

    public int getPacId() {
        return pacId;
    }

    public int getAttachId() {
        return attachId;
    }

    public int getType() {
        return type;
    }
}
