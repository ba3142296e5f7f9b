// Stand-in for the app's backend: the vehicle endpoints of vehicle mode. The vehicle list by pages
// (map/getObjectList), live state (map/getRealTimeDataMobile), expiry dates (map/getObjectExpireData),
// last parking and engine-off (map/getLastPark), assets (map/getAssetList) and the status words
// (mobile/common/getVehicleStatusList), over the "vehicles", "assets" and "vehicle_statuses" of
// seed.json. Times in the seed count back from this start; expiry days count from its day.
package dev.ralvilin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ralvilin.api.model.Asset;
import dev.ralvilin.api.model.LastPark;
import dev.ralvilin.api.model.Login;
import dev.ralvilin.api.model.RealTimeData;
import dev.ralvilin.api.model.Vehicle;
import dev.ralvilin.api.model.VehicleExpire;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VehicleEndpoints implements Endpoints {
    /** Vehicles per page of map/getObjectList. */
    static final int PAGE_SIZE = 5;
    /** An expiry date this many days ahead, or nearer, or past, is alerted. */
    static final int ALERT_DAYS = 60;

    private final Date now = new Date();

    @Override
    public void register(BackendServer server) {
        server.api("map/getObjectList", this::objectList);
        server.api("map/getRealTimeDataMobile", this::realTimeData);
        server.api("map/getObjectExpireData", this::expireData);
        server.api("map/getLastPark", this::lastPark);
        server.api("map/getAssetList", this::assetList);
        server.api("mobile/common/getVehicleStatusList", this::statusList);
    }

    /**
     * The seed vehicles that the request's user sees: a user with a vehicle (object_id) sees that one,
     * a job or vendor user without one none, any other user (the office) all of them.
     */
    public static List<JsonObject> visibleVehicles(Request request) {
        Login.UserData user = request.user();
        List<JsonObject> visible = new ArrayList<>();
        for (JsonElement element : request.server().seed().getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            boolean sees = user.getObjectId() > 0 ? vehicle.get("object_id").getAsInt() == user.getObjectId()
                    : !user.isPacjobUser() && !user.isVendorUser();
            if (sees) {
                visible.add(vehicle);
            }
        }
        return visible;
    }

    /**
     * The vehicle of the request's imei among those the user sees, or null.
     */
    public static JsonObject visibleVehicle(Request request) {
        JsonObject vehicle = null;
        for (JsonObject visible : visibleVehicles(request)) {
            if (visible.get("object_imei").getAsString().equals(request.field("imei"))) {
                vehicle = visible;
            }
        }
        return vehicle;
    }

    /**
     * now_page 1, 2, ... gives PAGE_SIZE vehicles each, and an empty page after the last one;
     * now_page 0 gives all. filter_name matches the number or the name; asset an asset id.
     */
    private Reply objectList(Request request) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject vehicle : visibleVehicles(request)) {
            if (matchesText(vehicle, request.field("filter_name")) && matchesAsset(vehicle, request.field("asset"))) {
                matching.add(vehicle);
            }
        }
        int page = request.field("now_page") == null ? 0 : Integer.parseInt(request.field("now_page"));
        if (page > 0) {
            int from = Math.min((page - 1) * PAGE_SIZE, matching.size());
            matching = matching.subList(from, Math.min(from + PAGE_SIZE, matching.size()));
        }
        List<Vehicle> vehicles = new ArrayList<>();
        for (JsonObject seed : matching) {
            Vehicle vehicle = BackendServer.GSON.fromJson(seed, Vehicle.class);
            vehicle.setObjectLastTime(minutesBefore(state(seed).get("minutes_ago").getAsInt()));
            vehicles.add(vehicle);
        }
        return Reply.ok(vehicles);
    }

    /**
     * The live state of the vehicles that match every filter given: filter_name, asset,
     * filter_status (comma-joined status words) and id_list (comma-joined object ids).
     */
    private Reply realTimeData(Request request) {
        Set<String> statuses = split(request.field("filter_status"));
        Set<String> ids = split(request.field("id_list"));
        List<RealTimeData> data = new ArrayList<>();
        for (JsonObject vehicle : visibleVehicles(request)) {
            if (matchesText(vehicle, request.field("filter_name")) && matchesAsset(vehicle, request.field("asset"))
                    && (statuses == null || statuses.contains(state(vehicle).get("status").getAsString()))
                    && (ids == null || ids.contains(vehicle.get("object_id").getAsString()))) {
                data.add(BackendServer.GSON.fromJson(realTime(request.server(), vehicle), RealTimeData.class));
            }
        }
        return Reply.ok(data);
    }

    private JsonObject realTime(BackendServer server, JsonObject vehicle) {
        JsonObject state = state(vehicle);
        String latlng = vehicle.get("object_last_position").getAsString();
        JsonObject asset = asset(server, vehicle.get("object_asset_id").getAsInt());
        JsonObject data = new JsonObject();
        data.add("id", vehicle.get("object_id"));
        data.add("imei", vehicle.get("object_imei"));
        data.add("number", vehicle.get("object_number"));
        data.add("province", vehicle.get("object_number_province"));
        data.add("name", vehicle.get("object_name"));
        data.addProperty("asset", vehicle.get("object_asset_id").getAsString());
        if (asset != null) {
            data.add("asset_name", asset.get("asset_name"));
            data.add("asset_sub_name", asset.get("asset_sub_name"));
        }
        data.addProperty("latlng", latlng);
        data.addProperty("lat", latlng.split(",")[0]);
        data.addProperty("lng", latlng.split(",")[1]);
        data.addProperty("last_update", BackendServer.format(minutesBefore(state.get("minutes_ago").getAsInt())));
        data.add("object_icon_default", vehicle.get("categories_icon"));
        for (String key : state.keySet()) {
            if (!key.equals("minutes_ago")) {
                data.add(key, state.get(key));
            }
        }
        JsonObject place = AddressEndpoints.nearestPlace(server, latlng);
        if (place != null) {
            data.add("address", place.get("short_address"));
            data.add("near", AddressEndpoints.near(place));
        }
        return data;
    }

    /**
     * imei_list is a JSON array of IMEIs; each visible vehicle among them gets its four expiry
     * dates (pay always, the others when the seed has them).
     */
    private Reply expireData(Request request) {
        Set<String> imeis = new HashSet<>();
        for (JsonElement imei : new JsonParser().parse(request.field("imei_list")).getAsJsonArray()) {
            imeis.add(imei.getAsString());
        }
        List<VehicleExpire> expires = new ArrayList<>();
        for (JsonObject vehicle : visibleVehicles(request)) {
            if (!imeis.contains(vehicle.get("object_imei").getAsString())) {
                continue;
            }
            JsonObject days = vehicle.getAsJsonObject("expire_in_days");
            VehicleExpire expire = new VehicleExpire();
            expire.setImei(vehicle.get("object_imei").getAsString());
            expire.setPayExpire(days.has("pay") ? expire(days.get("pay").getAsInt()) : new VehicleExpire.Expire());
            expire.setAct(days.has("act") ? expire(days.get("act").getAsInt()) : null);
            expire.setInsurance(days.has("insurance") ? expire(days.get("insurance").getAsInt()) : null);
            expire.setTax(days.has("tax") ? expire(days.get("tax").getAsInt()) : null);
            expires.add(expire);
        }
        return Reply.ok(expires);
    }

    /**
     * daysLeft from today: negative is past (is_over), 0 today; day_diff counts the days either way.
     */
    private VehicleExpire.Expire expire(int daysLeft) {
        VehicleExpire.Expire expire = new VehicleExpire.Expire();
        expire.setExpireDate(LocalDate.ofInstant(now.toInstant(), ZoneId.systemDefault()).plusDays(daysLeft).toString());
        expire.setDayDiff(Math.abs(daysLeft));
        expire.setOver(daysLeft < 0);
        expire.setExpiredToday(daysLeft == 0);
        expire.setShowAlert(daysLeft <= ALERT_DAYS);
        return expire;
    }

    /**
     * parkType ENGINE_ON_AND_OFF: a list of the latest park of each type, the newest last.
     * ENGINE_ON or ENGINE_OFF: the latest park of that type alone, or null when there is none.
     */
    private Reply lastPark(Request request) {
        JsonObject vehicle = visibleVehicle(request);
        if (vehicle == null) {
            return Reply.error("Vehicle not found");
        }
        String type = request.field("parkType");
        List<String> types = "ENGINE_ON_AND_OFF".equals(type) ? Arrays.asList("ENGINE_ON", "ENGINE_OFF") : Arrays.asList(type);
        List<JsonObject> latest = new ArrayList<>();
        for (String parkType : types) {
            JsonObject found = null;
            for (JsonElement element : vehicle.getAsJsonArray("parks")) {
                JsonObject park = element.getAsJsonObject();
                if (park.get("parkType").getAsString().equals(parkType)
                        && (found == null || park.get("minutes_ago").getAsInt() < found.get("minutes_ago").getAsInt())) {
                    found = park;
                }
            }
            if (found != null) {
                latest.add(found);
            }
        }
        latest.sort((a, b) -> b.get("minutes_ago").getAsInt() - a.get("minutes_ago").getAsInt());
        List<LastPark> parks = new ArrayList<>();
        for (JsonObject park : latest) {
            parks.add(BackendServer.GSON.fromJson(park(vehicle, park), LastPark.class));
        }
        if ("ENGINE_ON_AND_OFF".equals(type)) {
            return Reply.ok(parks);
        }
        return Reply.ok(parks.isEmpty() ? null : parks.get(0));
    }

    private JsonObject park(JsonObject vehicle, JsonObject seed) {
        int minutes = seed.get("minutes").getAsInt();
        Date end = minutesBefore(seed.get("minutes_ago").getAsInt());
        Date begin = new Date(end.getTime() - minutes * 60_000L);
        JsonObject park = new JsonObject();
        park.add("parkType", seed.get("parkType"));
        park.add("imei", vehicle.get("object_imei"));
        park.add("latlng", seed.get("latlng"));
        park.addProperty("first_time", BackendServer.format(begin));
        park.addProperty("last_time", BackendServer.format(end));
        park.addProperty("time", BackendServer.format(begin));
        park.addProperty("timeDiff", minutes * 60L);
        park.addProperty("timeDuration", String.format("%02d:%02d:00", minutes / 60, minutes % 60));
        return park;
    }

    /**
     * The assets of the vehicles the user sees; can_show_all when the user sees the whole fleet.
     */
    private Reply assetList(Request request) {
        List<JsonObject> visible = visibleVehicles(request);
        Set<Integer> used = new HashSet<>();
        for (JsonObject vehicle : visible) {
            used.add(vehicle.get("object_asset_id").getAsInt());
        }
        List<Asset> assets = new ArrayList<>();
        for (JsonElement element : request.server().seed().getAsJsonArray("assets")) {
            if (used.contains(element.getAsJsonObject().get("asset_id").getAsInt())) {
                assets.add(BackendServer.GSON.fromJson(element, Asset.class));
            }
        }
        boolean all = visible.size() == request.server().seed().getAsJsonArray("vehicles").size();
        return Reply.ok(assets).with("can_show_all", all).with("data_total", assets.size());
    }

    private Reply statusList(Request request) {
        List<String> statuses = new ArrayList<>();
        for (JsonElement status : request.server().seed().getAsJsonArray("vehicle_statuses")) {
            statuses.add(status.getAsString());
        }
        return Reply.ok(statuses);
    }

    private static JsonObject state(JsonObject vehicle) {
        return vehicle.getAsJsonObject("state");
    }

    private static JsonObject asset(BackendServer server, int assetId) {
        for (JsonElement element : server.seed().getAsJsonArray("assets")) {
            if (element.getAsJsonObject().get("asset_id").getAsInt() == assetId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** No text, or the text within the number or the name, case aside. */
    private static boolean matchesText(JsonObject vehicle, String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String wanted = text.trim().toLowerCase();
        return vehicle.get("object_number").getAsString().toLowerCase().contains(wanted)
                || vehicle.get("object_name").getAsString().toLowerCase().contains(wanted);
    }

    private static boolean matchesAsset(JsonObject vehicle, String asset) {
        return asset == null || asset.isEmpty() || vehicle.get("object_asset_id").getAsString().equals(asset);
    }

    /** The comma-separated values, or null for none (no filter). */
    private static Set<String> split(String values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        Set<String> set = new HashSet<>();
        for (String value : values.split(",")) {
            set.add(value.trim());
        }
        return set;
    }

    private Date minutesBefore(int minutes) {
        return new Date(now.getTime() - minutes * 60_000L);
    }
}
