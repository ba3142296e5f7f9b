/*
 * Holds expiry information for one vehicle, keyed by imei, with one Expire record each for pay,
 * insurance, act and tax; Gson fills the fields from the JSON keys named in the SerializedName
 * annotations. The fields are package-private, and the Parcelable wrappers in this package read
 * and write them directly rather than through the accessors.
 */
package dev.ralvilin.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class VehicleExpire {
    @SerializedName("imei") String imei;
    /**
     * Declaration order here does not set the parcel layout; the wrapper writes insurance, act,
     * payExpire, imei and tax in its own fixed order.
     */
    @SerializedName("pay_expire") Expire payExpire;
    @SerializedName("insurance") Expire insurance;
    @SerializedName("act") Expire act;
    @SerializedName("tax") Expire tax;

    /**
     * Gson maps the annotated fields, not these accessors, so renaming a method leaves the JSON
     * mapping unchanged.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Expire getPayExpire() {
        return payExpire;
    }

    public void setPayExpire(Expire payExpire) {
        this.payExpire = payExpire;
    }

    public Expire getInsurance() {
        return insurance;
    }

    public void setInsurance(Expire insurance) {
        this.insurance = insurance;
    }

    public Expire getAct() {
        return act;
    }

    public void setAct(Expire act) {
        this.act = act;
    }

    public Expire getTax() {
        return tax;
    }

    public void setTax(Expire tax) {
        this.tax = tax;
    }

    /**
     * One expiry entry as read from JSON: three flags, the date kept as an unparsed string, and
     * day_diff as an int; nothing here derives one value from another, so the flags and dayDiff
     * are stored as given, independent of expireDate.
     */
    @Parcel
    public static class Expire {
        @SerializedName("is_show_alert") boolean isShowAlert;
        @SerializedName("is_over") boolean isOver;
        @SerializedName("is_expired_today") boolean isExpiredToday;
        @SerializedName("expire_date") String expireDate;
        @SerializedName("day_diff") int dayDiff;

        public boolean isShowAlert() {
            return isShowAlert;
        }

        public void setShowAlert(boolean showAlert) {
            isShowAlert = showAlert;
        }

        public boolean isOver() {
            return isOver;
        }

        public void setOver(boolean over) {
            isOver = over;
        }

        public boolean isExpiredToday() {
            return isExpiredToday;
        }

        public void setExpiredToday(boolean expiredToday) {
            isExpiredToday = expiredToday;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public int getDayDiff() {
            return dayDiff;
        }

        public void setDayDiff(int dayDiff) {
            this.dayDiff = dayDiff;
        }
    }
}
