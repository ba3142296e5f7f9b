/*
 * Customer record nested inside a job, filled by Gson from the keys in the annotations. Only the
 * first and last name have getters, so the other fields are read only from within this package.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The customer of a job. cutomerId keeps the spelling that PacJobCustomer$$Parcelable uses.
 */
@Parcel
public class PacJobCustomer {

    @SerializedName("cust_fax")
    String custFax;

    /**
     * The JSON key comes from the annotation, so the Java name can differ from it.
     */
    @SerializedName("customer_id")
    int cutomerId;

    @SerializedName("customer_contact")
    String customerContact;

    @SerializedName("active_status")
    int activeStatus;

    @SerializedName("customer_tel_no")
    String customerTelNo;

    @SerializedName("customer_first_name")
    String customerFirstName;

    @SerializedName("customer_email")
    String customerEmail;

    @SerializedName("customer_last_name")
    String customerLastName;

    @SerializedName("user_name")
    String userName;

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }
}
