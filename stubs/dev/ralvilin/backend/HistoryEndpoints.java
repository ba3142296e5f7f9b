// Stand-in for the app's backend: vehicle history (map/getHistory). "history_routes" of seed.json holds
// one day of waypoints per vehicle IMEI; the server lays that day on each requested date and answers
// the points between start and end. At a waypoint with park_minutes the vehicle stands (a parked
// point on arrival and one on leaving); between waypoints it moves in a straight line, recorded every
// STEP_MINUTES at the speed the leg takes, its fuel dropping with the distance.
package dev.ralvilin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.ralvilin.api.model.customresponse.VehicleHistory;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryEndpoints implements Endpoints {
    /** Minutes between two recorded points of a moving vehicle. */
    static final int STEP_MINUTES = 5;
    /** A point this near a named place comes with its address; the app looks up the others. */
    static final double ADDRESS_RADIUS_METRES = 1000;
    static final String ENGINE_ON = "เครื่องยนต์ทำงาน";
    static final String ENGINE_OFF = "ดับเครื่องยนต์";
    static final String PARKING = "จอดรถ";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");

    @Override
    public void register(BackendServer server) {
        server.api("map/getHistory", this::history);
    }

    /**
     * imei of a vehicle the user sees; startDate and endDate "dd/MM/yyyy", startTime and endTime
     * "HH:mm", the end minute included. The points oldest first, each day's ids counting on from
     * the day before; the vehicle's speed limit; the time from the first point to the last.
     */
    private Reply history(Request request) {
        JsonObject vehicle = VehicleEndpoints.visibleVehicle(request);
        if (vehicle == null) {
            return Reply.error("Vehicle not found");
        }
        LocalDateTime from;
        LocalDateTime to;
        try {
            from = LocalDate.parse(request.field("startDate"), DATE).atTime(LocalTime.parse(request.field("startTime"), TIME));
            to = LocalDate.parse(request.field("endDate"), DATE).atTime(LocalTime.parse(request.field("endTime"), TIME)).plusSeconds(59);
        } catch (DateTimeParseException | NullPointerException e) {
            return Reply.error("Dates are dd/MM/yyyy and times HH:mm");
        }
        JsonObject route = request.server().seed().getAsJsonObject("history_routes").getAsJsonObject(request.field("imei"));
        List<JsonObject> day = route == null ? new ArrayList<>() : day(request.server(), route);

        JsonArray points = new JsonArray();
        LocalDateTime first = null;
        LocalDateTime last = null;
        for (LocalDate date = from.toLocalDate(); !date.isAfter(to.toLocalDate()); date = date.plusDays(1)) {
            long dayIndex = ChronoUnit.DAYS.between(from.toLocalDate(), date);
            for (int i = 0; i < day.size(); i++) {
                LocalDateTime at = date.atTime(LocalTime.parse(day.get(i).get("time").getAsString(), SECONDS));
                if (!at.isBefore(from) && !at.isAfter(to)) {
                    JsonObject point = day.get(i).deepCopy();
                    point.addProperty("id", dayIndex * day.size() + i + 1);
                    points.add(point);
                    first = first == null ? at : first;
                    last = at;
                }
            }
        }
        long minutes = first == null ? 0 : Duration.between(first, last).toMinutes();
        JsonObject object = new JsonObject();
        object.add("speed_limit", vehicle.getAsJsonObject("state").get("over_speed"));
        JsonObject summary = new JsonObject();
        summary.addProperty("time_duration_text", (minutes >= 60 ? minutes / 60 + " ชม. " : "") + minutes % 60 + " นาที");
        JsonObject history = new JsonObject();
        history.add("object", object);
        history.add("history_data", points);
        history.add("summary", summary);
        return Reply.ok(BackendServer.GSON.fromJson(history, VehicleHistory.class));
    }

    /**
     * The route's day of points without ids, oldest first.
     */
    private List<JsonObject> day(BackendServer server, JsonObject route) {
        List<JsonObject> points = new ArrayList<>();
        JsonArray waypoints = route.getAsJsonArray("waypoints");
        double oil = route.get("oil").getAsDouble();
        double speed = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            JsonObject waypoint = waypoints.get(i).getAsJsonObject();
            LocalTime arrive = LocalTime.parse(waypoint.get("time").getAsString(), TIME);
            double[] here = AddressEndpoints.parse(waypoint.get("latlng").getAsString());
            if (i > 0) {
                JsonObject previous = waypoints.get(i - 1).getAsJsonObject();
                LocalTime leave = LocalTime.parse(previous.get("time").getAsString(), TIME).plusMinutes(parkMinutes(previous));
                double[] start = AddressEndpoints.parse(previous.get("latlng").getAsString());
                double km = AddressEndpoints.distanceInMetres(start, here) / 1000;
                long minutes = Duration.between(leave, arrive).toMinutes();
                speed = km / minutes * 60;
                for (long m = STEP_MINUTES; m < minutes; m += STEP_MINUTES) {
                    double part = (double) m / minutes;
                    double[] at = {start[0] + (here[0] - start[0]) * part, start[1] + (here[1] - start[1]) * part};
                    points.add(point(server, route, leave.plusMinutes(m), at, ENGINE_ON, speed, oil - km * part * route.get("oil_per_km").getAsDouble()));
                }
                oil -= km * route.get("oil_per_km").getAsDouble();
            }
            if (waypoint.has("park_minutes")) {
                String status = ("on".equals(waypoint.get("engine").getAsString()) ? ENGINE_ON : ENGINE_OFF) + "," + PARKING;
                points.add(point(server, route, arrive, here, status, 0, oil));
                points.add(point(server, route, arrive.plusMinutes(parkMinutes(waypoint)), here, status, 0, oil));
            } else {
                points.add(point(server, route, arrive, here, ENGINE_ON, speed, oil));
            }
        }
        return points;
    }

    private static int parkMinutes(JsonObject waypoint) {
        return waypoint.has("park_minutes") ? waypoint.get("park_minutes").getAsInt() : 0;
    }

    private JsonObject point(BackendServer server, JsonObject route, LocalTime time, double[] at, String status, double speed, double oil) {
        String lat = String.format(Locale.ROOT, "%.6f", at[0]);
        String lng = String.format(Locale.ROOT, "%.6f", at[1]);
        JsonObject place = AddressEndpoints.nearestPlace(server, lat + "," + lng);
        JsonObject point = new JsonObject();
        point.addProperty("time", time.format(SECONDS));
        point.addProperty("status", status);
        point.addProperty("speed", Math.round(speed * 10) / 10.0);
        point.addProperty("oil", Math.round(oil * 10) / 10.0);
        point.add("temperature", route.get("temperature"));
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        point.addProperty("latlng", lat + "," + lng);
        point.addProperty("address", place != null && place.get("distance").getAsDouble() <= ADDRESS_RADIUS_METRES
                ? place.get("short_address").getAsString() : "");
        point.add("opt", route.get("opt"));
        return point;
    }
}
