/*
 * Plain data holder that Gson fills from JSON keys and Parceler copies through
 * PacJobProduct$$Parcelable. The fields are package-private and have no setters, so outside the
 * package they can only be read through the getters.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A product carried by a job, shown as one row of the product table. All values are text.
 */
@Parcel
public class PacJobProduct {

    @SerializedName("product_name")
    String productName;

    @SerializedName("product_brand")
    String productBrand;

    @SerializedName("product_models")
    String productModels;

    @SerializedName("product_number")
    String productNumber;

    /**
     * This is text, so any sum must parse it first. A missing key leaves null, not 0.
     */
    @SerializedName("product_amount")
    String productAmount;

    @SerializedName("product_free_gift")
    String productFreeGift;

    public String getProductName() {
        return productName;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public String getProductModels() {
        return productModels;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getProductFreeGift() {
        return productFreeGift;
    }
}
