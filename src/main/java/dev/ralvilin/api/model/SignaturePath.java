package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Where a stored signature image is, relative to the server address.
 */
@Parcel
public class SignaturePath {

    @SerializedName("path")
    String path;

    public String getPath() {
        return path;
    }
}
