/*
 * One oil ticket of a job, filled by Gson from the keys in its annotations: number, litres, zone
 * name and position, the linked job id and the two signature dates. Getters return the stored
 * values, and there are no setters. Phone, gas station id and status have no getters, so only code
 * in this package reads them.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * An oil ticket of a job, signed by the driver and by the issuer.
 */
@Parcel
public class PacJobOilTicket {

    @SerializedName("ticket_number")
    String ticketNumber;

    /**
     * Litres as a double. A missing key reads 0.0, so an absent amount and a zero amount look the
     * same.
     */
    @SerializedName("ticket_liter")
    double ticketLiter;

    @SerializedName("ticket_remark")
    String ticketRemark;

    @SerializedName("ticket_zone_name")
    String ticketZoneName;

    @SerializedName("ticket_tel")
    String ticketTel;

    @SerializedName("ticket_pac_id")
    int ticketPacId;

    /**
     * Null when the key is absent, so callers must check before formatting.
     */
    @SerializedName("ticket_signature_driver_date")
    Date ticketSignatureDriverDate;

    @SerializedName("ticket_gas_station_id")
    int ticketGasStationId;

    @SerializedName("ticket_zone_latlng")
    String ticketZoneLatLng;

    @SerializedName("ticket_status")
    int ticketStatus;

    @SerializedName("ticket_detail")
    String ticketDetail;

    @SerializedName("ticket_signature_issuer_date")
    Date ticketSignatureIssuerDate;

    @SerializedName("ticket_id")
    int ticketId;

    @SerializedName("ticket_name")
    String ticketName;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public double getTicketLiter() {
        return ticketLiter;
    }

    public String getTicketRemark() {
        return ticketRemark;
    }

    public String getTicketZoneName() {
        return ticketZoneName;
    }

    public int getTicketPacId() {
        return ticketPacId;
    }

    public Date getTicketSignatureDriverDate() {
        return ticketSignatureDriverDate;
    }

    public String getTicketZoneLatLng() {
        return ticketZoneLatLng;
    }

    public String getTicketDetail() {
        return ticketDetail;
    }

    public Date getTicketSignatureIssuerDate() {
        return ticketSignatureIssuerDate;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getTicketName() {
        return ticketName;
    }
}
