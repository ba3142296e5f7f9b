package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a position and the nearest place of interest. Address alone is also the reply of
 * a break point check-in, and Poi is the nearby place of a vehicle's real-time data.
 */
public class CurrentAddress {

    @SerializedName("address")
    Address address;

    @SerializedName("poi")
    Poi poi;

    public Address getAddress() {
        return address;
    }

    public Poi getPoi() {
        return poi;
    }

    public static class Address {

        @SerializedName("short_address")
        String shortAddress;

        public String getShortAddress() {
            return shortAddress;
        }
    }

    /**
     * A place of interest; distance is in metres from the asked position, latlng is "lat,lng".
     * Fields are package-private so that RealTimeData$$Parcelable can write and read them.
     */
    public static class Poi {

        @SerializedName("name")
        String name;

        @SerializedName("distance")
        double distance;

        @SerializedName("latlng")
        String latlng;

        public String getName() {
            return name;
        }

        public double getDistance() {
            return distance;
        }

        public String getLatlng() {
            return latlng;
        }
    }
}
