/*
 * Describes one tracked vehicle as Gson maps it from JSON, each field tied to its SerializedName
 * key. The fields are package-private so Parceler's generated code in the same package can set
 * them directly. Unlike RealTimeData it has setters, which store the given reference as is, so
 * callers can attach data loaded separately and overwrite values. Several fields have neither
 * getter nor setter and can be reached only from within the package.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * A tracked vehicle. vehicleExpire, lastParkList and realTimeData are not part of the vehicle
 * list reply: the app fills them from their own requests. objectLastPosition is "lat,lng".
 */
@Parcel
public class Vehicle {

    /**
     * The getter and setter pass the same mutable Date, so editing it after setObjectLastTime
     * changes this vehicle.
     */
    @SerializedName("object_last_time")
    Date objectLastTime;

    @SerializedName("object_driver")
    String objectDriver;

    @SerializedName("object_number_province")
    String objectNumberProvince;

    @SerializedName("object_number")
    String objectNumber;

    @SerializedName("object_sim_number")
    String objectSimNumber;

    /**
     * Kept as sent. Splitting on the comma gives the latitude text and then the longitude text,
     * for example "13.75,100.50" gives "13.75" and "100.50".
     */
    @SerializedName("object_last_position")
    String objectLastPosition;

    @SerializedName("object_over_temp")
    String objectOverTemp;

    @SerializedName("object_user_username")
    String objectUserUsername;

    /**
     * Primitive ints such as this one, objectParkLimit, categoriesId, objectId and objectAssetId
     * stay 0 when their key is missing.
     */
    @SerializedName("object_over_speed")
    int objectOverSpeed;

    @SerializedName("categories_icon")
    String categoriesIcon;

    @SerializedName("object_imei")
    String objectIMEI;

    /**
     * Stays null until setVehicleExpire attaches a value, so callers of getVehicleExpire must
     * handle null.
     */
    @SerializedName("vehicle_expire")
    VehicleExpire vehicleExpire;

    @SerializedName("object_park_limit")
    int objectParkLimit;

    @SerializedName("object_name")
    String objectName;

    @SerializedName("categories_id")
    int categoriesId;

    @SerializedName("object_car_chassis")
    String objectCarChassis;

    /**
     * setLastParkList keeps the caller's list itself, so later changes to that list show through
     * getLastParkList.
     */
    @SerializedName("last_park_list")
    List<LastPark> lastParkList;

    /**
     * Null until setRealTimeData runs. The stored object is shared with whoever passed it in.
     */
    @SerializedName("real_time_data")
    RealTimeData realTimeData;

    @SerializedName("object_car_model")
    String objectCarModel;

    @SerializedName("object_car_type")
    String objectCarType;

    /**
     * Holds values up to 2147483647. RealTimeData.id carries the same id as a long.
     */
    @SerializedName("object_id")
    int objectId;

    /**
     * It has a setter but no getter, so it can be read only through the field from within the
     * package.
     */
    @SerializedName("object_asset_id")
    int objectAssetId;

    @SerializedName("object_last_state")
    String objectLastState;

    public Date getObjectLastTime() {
        return objectLastTime;
    }

    public void setObjectLastTime(Date objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    public String getObjectNumberProvince() {
        return objectNumberProvince;
    }

    public void setObjectNumberProvince(String objectNumberProvince) {
        this.objectNumberProvince = objectNumberProvince;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(String objectNumber) {
        this.objectNumber = objectNumber;
    }

    public String getObjectLastPosition() {
        return objectLastPosition;
    }

    public void setObjectLastPosition(String objectLastPosition) {
        this.objectLastPosition = objectLastPosition;
    }

    public String getCategoriesIcon() {
        return categoriesIcon;
    }

    public void setCategoriesIcon(String categoriesIcon) {
        this.categoriesIcon = categoriesIcon;
    }

    public String getObjectIMEI() {
        return objectIMEI;
    }

    public void setObjectIMEI(String objectIMEI) {
        this.objectIMEI = objectIMEI;
    }

    public VehicleExpire getVehicleExpire() {
        return vehicleExpire;
    }

    public void setVehicleExpire(VehicleExpire vehicleExpire) {
        this.vehicleExpire = vehicleExpire;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public List<LastPark> getLastParkList() {
        return lastParkList;
    }

    public void setLastParkList(List<LastPark> lastParkList) {
        this.lastParkList = lastParkList;
    }

    public RealTimeData getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(RealTimeData realTimeData) {
        this.realTimeData = realTimeData;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setObjectAssetId(int objectAssetId) {
        this.objectAssetId = objectAssetId;
    }
}
