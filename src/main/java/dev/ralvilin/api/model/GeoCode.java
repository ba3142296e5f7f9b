package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a position, in the server's language and in English.
 */
public class GeoCode {

    @SerializedName("short_address")
    String shortAddress;

    @SerializedName("short_address_en")
    String shortAddressEn;

    public String getShortAddress() {
        return shortAddress;
    }

    public String getShortAddressEn() {
        return shortAddressEn;
    }
}
