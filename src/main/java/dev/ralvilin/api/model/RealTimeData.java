/*
 * Holds one vehicle's live state as Gson maps it from JSON, each field bound to the key in its
 * SerializedName. The fields are package-private and have only getters, so code outside the
 * package can read them but not change them. RealTimeData$$Parcelable, which is in the same
 * package, sets them directly. The getters return the stored objects themselves, so changing a
 * returned Date or Poi changes this instance.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * The live state of one vehicle. id is the vehicle's objectId. asset is the asset id as text; lat
 * and lng are decimal text, latlng is "lat,lng"; sat and gsm are numbers as text; near is the
 * nearest place of interest.
 */
@Parcel
public class RealTimeData {

    /**
     * This is a long, while Vehicle's objectId is an int. Comparing the two widens the int, for
     * example objectId 42 becomes 42L.
     */
    @SerializedName("id")
    long id;

    @SerializedName("imei")
    String imei;

    @SerializedName("number")
    String number;

    @SerializedName("province")
    String province;

    @SerializedName("name")
    String name;

    @SerializedName("asset")
    String asset;

    @SerializedName("asset_name")
    String assetName;

    @SerializedName("asset_sub_name")
    String assetSubName;

    @SerializedName("status")
    String status;

    @SerializedName("address")
    String address;

    /**
     * A nested object. A JSON null or a missing key leaves it null, which the Parcelable writes as
     * the -1 marker.
     */
    @SerializedName("near")
    CurrentAddress.Poi near;

    @SerializedName("latlng")
    String latlng;

    @SerializedName("lat")
    String lat;

    @SerializedName("lng")
    String lng;

    /**
     * Gson turns this into a Date. getLastUpdate returns this same mutable instance.
     */
    @SerializedName("last_update")
    Date lastUpdate;

    /**
     * Primitive fields such as speed, oil and batteries stay 0 when their key is absent, so a 0
     * cannot be told apart from a missing value.
     */
    @SerializedName("speed")
    double speed;

    @SerializedName("over_speed")
    int overSpeed;

    @SerializedName("oil")
    int oil;

    @SerializedName("car_direction")
    int carDirection;

    @SerializedName("batteries")
    int batteries;

    /**
     * mile is text while mileage is a double. Both are kept as sent, and this class does no
     * conversion between them.
     */
    @SerializedName("mile")
    String mile;

    @SerializedName("mileage")
    double mileage;

    @SerializedName("sat")
    String sat;

    @SerializedName("gsm")
    String gsm;

    @SerializedName("temperature")
    String temperature;

    @SerializedName("driver")
    String driver;

    @SerializedName("license")
    String license;

    @SerializedName("drive_time")
    String driveTime;

    /**
     * Each grade has a separate text form. The two are stored independently, and nothing here
     * keeps them in step.
     */
    @SerializedName("oil_grade")
    double oilGrade;

    @SerializedName("oil_grade_text")
    String oilGradeText;

    @SerializedName("tyre_grade")
    double tyreGrade;

    @SerializedName("tyre_grade_text")
    String tyreGradeText;

    /**
     * objectIcon and objectIconDefault are stored as given. This class does not fall back from one
     * to the other.
     */
    @SerializedName("object_icon")
    String objectIcon;

    @SerializedName("object_icon_default")
    String objectIconDefault;

    public long getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getNumber() {
        return number;
    }

    public String getProvince() {
        return province;
    }

    public String getName() {
        return name;
    }

    public String getAsset() {
        return asset;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getAssetSubName() {
        return assetSubName;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public CurrentAddress.Poi getNear() {
        return near;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public double getSpeed() {
        return speed;
    }

    public int getOverSpeed() {
        return overSpeed;
    }

    public int getOil() {
        return oil;
    }

    public int getCarDirection() {
        return carDirection;
    }

    public int getBatteries() {
        return batteries;
    }

    public String getMile() {
        return mile;
    }

    public double getMileage() {
        return mileage;
    }

    public String getSat() {
        return sat;
    }

    public String getGsm() {
        return gsm;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDriver() {
        return driver;
    }

    public String getLicense() {
        return license;
    }

    public String getDriveTime() {
        return driveTime;
    }

    public double getOilGrade() {
        return oilGrade;
    }

    public String getOilGradeText() {
        return oilGradeText;
    }

    public double getTyreGrade() {
        return tyreGrade;
    }

    public String getTyreGradeText() {
        return tyreGradeText;
    }

    public String getObjectIcon() {
        return objectIcon;
    }

    public String getObjectIconDefault() {
        return objectIconDefault;
    }
}
