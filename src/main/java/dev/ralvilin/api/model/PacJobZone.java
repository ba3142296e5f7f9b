/*
 * Holds one zone record as plain mutable fields. Gson fills them from JSON keys named in each
 * @SerializedName, and @Parcel marks the class for PacJobZone$$Parcelable, which copies it into
 * and out of an Android Parcel. That wrapper reads and writes the package-private fields directly
 * rather than through the getters and setters. The getters and setters only return or replace a
 * field, with no checks or copying.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobZone {

    /**
     * No shown code reads these constants. Because a missing int key leaves the field at Java's
     * default of 0, an absent zone_type equals ZONE_TYPE_RECEIVE.
     */
    public static final int ZONE_TYPE_RECEIVE = 0;
    public static final int ZONE_TYPE_SHIPPING = 1;

    /**
     * ZONE_POINT_TYPE_POI and ZONE_CHECK_TYPE_START_POINT share the value 1, so an int alone
     * cannot show which constant it was meant as; compare it only against the constant for its own
     * field.
     */
    public static final int ZONE_POINT_TYPE_POI = 1;
    public static final int ZONE_CHECK_TYPE_START_POINT = 1;

    /**
     * Date fields are parsed with whatever date handling the Gson instance is configured with; a
     * missing key leaves the field null.
     */
    @SerializedName("zone_date")
    Date zoneDate;


    /**
     * Fields stay package-private so the wrapper in this package can reach them. A field added
     * here is not carried through a Parcel until it is written and read at the same position in
     * PacJobZone$$Parcelable.
     */
    @SerializedName("zone_id")
    int zoneId;

    @SerializedName("zone_user_id")
    int zoneUserId;

    @SerializedName("zone_point_type")
    int zonePointType;

    @SerializedName("zone_detail")
    String zoneDetail;

    @SerializedName("zone_point")
    String zonePoint;

    @SerializedName("zone_check_type")
    int zoneCheckType;

    @SerializedName("zone_type")
    int zoneType;

    /**
     * zone_oil_rate is the only double. The wrapper uses writeDouble and readDouble for it, so
     * changing its type changes the parcel layout on both sides.
     */
    @SerializedName("zone_oil_rate")
    double zoneOilRate;

    @SerializedName("zone_check_point")
    String zoneCheckPoint;

    @SerializedName("active_status")
    int activeStatus;

    @SerializedName("parent_id")
    int parentId;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("zone_name")
    String zoneName;

    @SerializedName("zone_list_order")
    int zoneListOrder;

    @SerializedName("zone_signature_date")
    Date zoneSignatureDate;

    /**
     * Null when zone_attachment is absent. The wrapper keeps that apart from an empty list by
     * writing -1 instead of a count.
     */
    @SerializedName("zone_attachment")
    List<PacJobAttach> zoneAttach;

    @SerializedName("zone_driver_remark")
    String zoneDriverRemark;

    @SerializedName("zone_check_in_time")
    Date zoneCheckInTime;

    @SerializedName("zone_check_in_by")
    String zoneCheckInBy;

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public Date getZoneDate() {
        return zoneDate;
    }

    public void setZoneDate(Date zoneDate) {
        this.zoneDate = zoneDate;
    }

    public int getZoneUserId() {
        return zoneUserId;
    }

    public void setZoneUserId(int zoneUserId) {
        this.zoneUserId = zoneUserId;
    }

    public int getZonePointType() {
        return zonePointType;
    }

    public void setZonePointType(int zonePointType) {
        this.zonePointType = zonePointType;
    }

    public String getZoneDetail() {
        return zoneDetail;
    }

    public void setZoneDetail(String zoneDetail) {
        this.zoneDetail = zoneDetail;
    }

    public String getZonePoint() {
        return zonePoint;
    }

    public void setZonePoint(String zonePoint) {
        this.zonePoint = zonePoint;
    }

    public int getZoneCheckType() {
        return zoneCheckType;
    }

    public void setZoneCheckType(int zoneCheckType) {
        this.zoneCheckType = zoneCheckType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public double getZoneOilRate() {
        return zoneOilRate;
    }

    public void setZoneOilRate(double zoneOilRate) {
        this.zoneOilRate = zoneOilRate;
    }

    public String getZoneCheckPoint() {
        return zoneCheckPoint;
    }

    public void setZoneCheckPoint(String zoneCheckPoint) {
        this.zoneCheckPoint = zoneCheckPoint;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneListOrder() {
        return zoneListOrder;
    }

    public void setZoneListOrder(int zoneListOrder) {
        this.zoneListOrder = zoneListOrder;
    }

    public Date getZoneSignatureDate() {
        return zoneSignatureDate;
    }

    public void setZoneSignatureDate(Date zoneSignatureDate) {
        this.zoneSignatureDate = zoneSignatureDate;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object and in
     * anything parceled from it later.
     */
    public List<PacJobAttach> getZoneAttach() {
        return zoneAttach;
    }

    /**
     * Keeps the caller's list reference as is; null is accepted and is written to a parcel as a
     * null list.
     */
    public void setZoneAttach(List<PacJobAttach> zoneAttach) {
        this.zoneAttach = zoneAttach;
    }

    public String getZoneDriverRemark() {
        return zoneDriverRemark;
    }

    public void setZoneDriverRemark(String zoneDriverRemark) {
        this.zoneDriverRemark = zoneDriverRemark;
    }

    public Date getZoneCheckInTime() {
        return zoneCheckInTime;
    }

    public void setZoneCheckInTime(Date zoneCheckInTime) {
        this.zoneCheckInTime = zoneCheckInTime;
    }

    public String getZoneCheckInBy() {
        return zoneCheckInBy;
    }

    public void setZoneCheckInBy(String zoneCheckInBy) {
        this.zoneCheckInBy = zoneCheckInBy;
    }
}
