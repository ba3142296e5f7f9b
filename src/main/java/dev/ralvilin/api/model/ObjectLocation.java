package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Last known position of a vehicle; location is "lat,lng".
 */
@Parcel
public class ObjectLocation {

    @SerializedName("object_number")
    String objectNumber;

    @SerializedName("location")
    String location;

    public String getLocation() {
        return location;
    }
}
