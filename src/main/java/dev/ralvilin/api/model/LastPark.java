package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A vehicle's last parking (parkType "ENGINE_ON") or last engine-off ("ENGINE_OFF") event.
 * timeDiff is its length in seconds; first_time and last_time are "yyyy-MM-dd HH:mm:ss". The JSON
 * names are the field names, as the snake_case first_time and last_time suggest.
 */
@Parcel
public class LastPark {

    @SerializedName("parkType")
    String parkType;

    @SerializedName("timeDiff")
    long timeDiff;

    @SerializedName("first_time")
    String first_time;

    @SerializedName("last_time")
    String last_time;

    @SerializedName("imei")
    String imei;

    @SerializedName("time")
    String time;

    @SerializedName("latlng")
    String latlng;

    @SerializedName("timeDuration")
    String timeDuration;

    public String getParkType() {
        return parkType;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getTime() {
        return time;
    }
}
