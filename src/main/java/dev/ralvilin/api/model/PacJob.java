/*
 * Holds one transport job as the server sends it. Gson fills each field from the JSON key in its
 * SerializedName annotation, and the class is marked for Parceler so its wrapper can write it to a
 * Parcel. Keys missing from the JSON leave the Java default: number fields read 0, and Dates,
 * Strings, the nested customer and every list read null. Getters hand out the stored objects
 * themselves, so a caller that changes a returned list changes this job. Only some fields have
 * setters: status, checkout log, pac id, mileage, the three signature dates, and the ticket, zone,
 * option value, direction and attachment lists.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Model for one transport job. Fields are package-private so that PacJob$$Parcelable can read and
 * set them directly; a field added here must also be written and read there.
 */
@Parcel
public class PacJob {

    /**
     * Values of pacJobType. They match the route number sent to getViewJob (0 one destination,
     * 1 multi destination). Any other value is neither kind, and the job's status reads UNKNOWN.
     */
    public static final int PACJOB_TYPE_ONE_DEST = 0;
    /**
     * Example: pacJobType 1 makes isMultiDest true and isOneDest false; 2 makes both false.
     */
    public static final int PACJOB_TYPE_MULTI_DEST = 1;

    /**
     * Gson turns the text into a Date using the date format it was built with; text that format
     * cannot read makes the whole job fail to parse.
     */
    @SerializedName("object_last_time")
    Date objectLastTime;

    /**
     * Read only by isOneDest and isMultiDest. It has no setter, so its value comes from the JSON
     * or from unparceling.
     */
    @SerializedName("pacjob_type")
    int pacJobType;

    /**
     * A JSON null or a missing key leaves this list, and every other list here, null rather than
     * empty, so callers must check before iterating.
     */
    @SerializedName("pacjob_oil_ticket")
    List<PacJobOilTicket> pacjobOilTicketList;

    @SerializedName("remark_confirm")
    int remarkConfirm;

    @SerializedName("work_type_name")
    String workTypeName;

    @SerializedName("object_last_position")
    String objectLastPosition;

    @SerializedName("contact_tel")
    String contactTel;

    @SerializedName("product_name")
    String productName;

    @SerializedName("license_plate")
    String licensePlate;

    @SerializedName("pacjob_add_date")
    Date pacjobAddDate;

    @SerializedName("customer_email")
    String customerEmail;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("pacjob_standard")
    List<PacJobStandard> pacjobStandardList;

    /**
     * Money and distance amounts such as this are doubles, so sums of them can carry binary
     * rounding error.
     */
    @SerializedName("wage")
    double wage;

    @SerializedName("object_driver_name")
    String objectDriverName;

    @SerializedName("batch_no")
    String batchNo;

    @SerializedName("express_way")
    double expressWay;

    @SerializedName("received_id")
    int receivedId;

    @SerializedName("contact_name")
    String contactName;

    @SerializedName("weight")
    double weight;

    @SerializedName("work_name")
    String workName;

    @SerializedName("customer_name")
    String customerName;

    @SerializedName("signature_driver_date")
    Date signatureDriverDate;

    @SerializedName("checkout_log")
    int checkoutLog;

    @SerializedName("driver_name")
    String driverName;

    @SerializedName("good_description")
    String goodDescription;

    @SerializedName("order_date")
    Date orderDate;

    @SerializedName("customer_fax")
    String customerFax;

    /**
     * A plain int with no named values in this class. setStatus changes it in memory only; nothing
     * here sends it to the server.
     */
    @SerializedName("status")
    int status;

    @SerializedName("vendor_type")
    int vendorType;

    @SerializedName("pacjob_option")
    List<PacJobOption> pacjobOptionList;

    @SerializedName("pacjob_zone")
    List<PacJobZone> pacjobZone;

    @SerializedName("license_plate_trailer")
    String licensePlateTrailer;

    @SerializedName("remark")
    String remark;

    @SerializedName("pacjob_add_by")
    String pacjobAddBy;

    @SerializedName("driver_earnings_estimate")
    double driverEarningsEstimate;

    @SerializedName("pacjob_option_value")
    List<PacJobOptionValue> pacjobOptionValueList;

    @SerializedName("pacjob_direction")
    List<PacJobDirection> pacjobDirection;

    /**
     * Kept as text, as are dimension and mileageCheckOut, so a reader that needs a number must
     * parse it and handle text that is not numeric.
     */
    @SerializedName("pieces")
    String pieces;

    @SerializedName("car_type")
    String carType;

    @SerializedName("pacjob_product")
    List<PacJobProduct> pacjobProductList;

    @SerializedName("shipment_no")
    String shipmentNo;

    @SerializedName("customer_id")
    int customerId;

    @SerializedName("transport_order_no")
    String transportOrderNo;

    @SerializedName("customer_send_docs")
    String customerSendDocs;

    @SerializedName("address_received")
    String addressReceived;

    @SerializedName("company")
    String company;

    @SerializedName("signature_sender_date")
    Date signatureSenderDate;

    @SerializedName("signature_receiver_date")
    Date signatureReceiverDate;

    @SerializedName("dimension")
    String dimension;

    @SerializedName("object_id")
    int objectId;

    @SerializedName("police_charge")
    double policeCharge;

    @SerializedName("job_price")
    double jobPrice;

    @SerializedName("drop_point_price")
    double dropPointPrice;

    /**
     * A single nested object rather than a list; null when the key is absent.
     */
    @SerializedName("pacjob_customer")
    PacJobCustomer pacjobCustomer;

    @SerializedName("pacjob_attachment")
    List<PacJobAttach> pacjobAttach;

    @SerializedName("object_name")
    String objectName;

    @SerializedName("mileage_check_out")
    String mileageCheckOut;

    @SerializedName("address_delivery")
    String addressDelivery;

    @SerializedName("username")
    String username;

    @SerializedName("assign")
    String assign;

    public Date getObjectLastTime() {
        return objectLastTime;
    }

    public List<PacJobOilTicket> getPacjobOilTicketList() {
        return pacjobOilTicketList;
    }

    public void setPacjobOilTicketList(List<PacJobOilTicket> pacjobOilTicketList) {
        this.pacjobOilTicketList = pacjobOilTicketList;
    }

    public int getRemarkConfirm() {
        return remarkConfirm;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public String getObjectLastPosition() {
        return objectLastPosition;
    }

    public String getContactTel() {
        return contactTel;
    }

    public Date getPacjobAddDate() {
        return pacjobAddDate;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public List<PacJobStandard> getPacjobStandardList() {
        return pacjobStandardList;
    }

    public String getObjectDriverName() {
        return objectDriverName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getWorkName() {
        return workName;
    }

    public Date getSignatureDriverDate() {
        return signatureDriverDate;
    }

    /**
     * Like the other signature setters, this changes only this object.
     */
    public void setSignatureDriverDate(Date signatureDriverDate) {
        this.signatureDriverDate = signatureDriverDate;
    }

    public int getCheckoutLog() {
        return checkoutLog;
    }

    public void setCheckoutLog(int checkoutLog) {
        this.checkoutLog = checkoutLog;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PacJobOption> getPacjobOptionList() {
        return pacjobOptionList;
    }

    public List<PacJobZone> getPacjobZone() {
        return pacjobZone;
    }

    public void setPacjobZone(List<PacJobZone> pacjobZone) {
        this.pacjobZone = pacjobZone;
    }

    public String getRemark() {
        return remark;
    }

    public double getDriverEarningsEstimate() {
        return driverEarningsEstimate;
    }

    public List<PacJobOptionValue> getPacjobOptionValueList() {
        return pacjobOptionValueList;
    }

    public void setPacjobOptionValueList(List<PacJobOptionValue> pacjobOptionValueList) {
        this.pacjobOptionValueList = pacjobOptionValueList;
    }

    public List<PacJobDirection> getPacjobDirection() {
        return pacjobDirection;
    }

    public void setPacjobDirection(List<PacJobDirection> pacjobDirection) {
        this.pacjobDirection = pacjobDirection;
    }

    public List<PacJobProduct> getPacjobProductList() {
        return pacjobProductList;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public String getCustomerSendDocs() {
        return customerSendDocs;
    }

    public Date getSignatureSenderDate() {
        return signatureSenderDate;
    }

    public void setSignatureSenderDate(Date signatureSenderDate) {
        this.signatureSenderDate = signatureSenderDate;
    }

    public Date getSignatureReceiverDate() {
        return signatureReceiverDate;
    }

    public void setSignatureReceiverDate(Date signatureReceiverDate) {
        this.signatureReceiverDate = signatureReceiverDate;
    }

    public int getObjectId() {
        return objectId;
    }

    public PacJobCustomer getPacjobCustomer() {
        return pacjobCustomer;
    }

    public List<PacJobAttach> getPacjobAttach() {
        return pacjobAttach;
    }

    public void setPacjobAttach(List<PacJobAttach> pacjobAttach) {
        this.pacjobAttach = pacjobAttach;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getMileageCheckOut() {
        return mileageCheckOut;
    }

    public void setMileageCheckOut(String mileageCheckOut) {
        this.mileageCheckOut = mileageCheckOut;
    }

    /**
     * Because pacJobType defaults to 0, a job whose JSON lacks pacjob_type counts as one
     * destination here.
     */
    public boolean isOneDest() {
        return pacJobType == PACJOB_TYPE_ONE_DEST;
    }

    public boolean isMultiDest() {
        return pacJobType == PACJOB_TYPE_MULTI_DEST;
    }
}
