/*
 * One stop on a job's route, filled from JSON: its place in the order, its coordinates and
 * address, and whether the driver has checked in. Only the check-in value has a setter.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One break point of a job's route. directionCheckIn is 1 once the driver has checked in there,
 * else 0.
 */
@Parcel
public class PacJobDirectionList {

    @SerializedName("direction_list_order")
    int directionListOrder;

    @SerializedName("direction_id")
    int directionId;

    /**
     * Kept as one text value, not as two numbers.
     */
    @SerializedName("direction_latlng")
    String directionLatLng;

    @SerializedName("direction_check_in")
    int directionCheckIn;

    @SerializedName("direction_address")
    String directionAddress;

    @SerializedName("direction_stopover")
    boolean directionStopover;

    public int getDirectionListOrder() {
        return directionListOrder;
    }

    public int getDirectionId() {
        return directionId;
    }

    public String getDirectionLatLng() {
        return directionLatLng;
    }

    public int getDirectionCheckIn() {
        return directionCheckIn;
    }

    /**
     * Changes only this object in memory.
     */
    public void setDirectionCheckIn(int directionCheckIn) {
        this.directionCheckIn = directionCheckIn;
    }

    public String getDirectionAddress() {
        return directionAddress;
    }
}
