package dev.ralvilin.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One vehicle's recorded route for a time window: the points (oldest first), the vehicle's speed
 * limit and a summary. Inside this class, Object means VehicleHistory.Object.
 */
public class VehicleHistory {

    @SerializedName("history_data")
    List<History> historyData;

    @SerializedName("object")
    Object object;

    @SerializedName("summary")
    Summary summary;

    public List<History> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(List<History> historyData) {
        this.historyData = historyData;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    /**
     * One recorded point. lat, lng and latlng are text ("lat,lng" for latlng); opt is the icon
     * path of the point. park is not sent by the server: the map sets it for parked points.
     */
    public static class History {

        @SerializedName("id")
        int id;

        @SerializedName("time")
        String time;

        @SerializedName("status")
        String status;

        @SerializedName("speed")
        Double speed;

        @SerializedName("oil")
        Double oil;

        @SerializedName("temperature")
        Double temperature;

        @SerializedName("lat")
        String lat;

        @SerializedName("lng")
        String lng;

        @SerializedName("latlng")
        String latlng;

        @SerializedName("address")
        String address;

        @SerializedName("opt")
        String opt;

        @SerializedName("park")
        boolean park;

        public int getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public Double getSpeed() {
            return speed;
        }

        public Double getOil() {
            return oil;
        }

        public Double getTemperature() {
            return temperature;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getLatlng() {
            return latlng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getOpt() {
            return opt;
        }

        public void setOpt(String opt) {
            this.opt = opt;
        }

        public boolean isPark() {
            return park;
        }

        public void setPark(boolean park) {
            this.park = park;
        }
    }

    /**
     * The vehicle the route belongs to. A speedLimit of 0 or less means no limit.
     */
    public static class Object {

        @SerializedName("speed_limit")
        int speedLimit;

        public int getSpeedLimit() {
            return speedLimit;
        }
    }

    public static class Summary {

        @SerializedName("time_duration_text")
        String timeDurationText;

        public String getTimeDurationText() {
            return timeDurationText;
        }
    }
}
