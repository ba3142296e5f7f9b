// Stand-in for the app's backend: address lookup. The "places" of seed.json are named points; a
// position's address is the nearest place's (mobile/address/getCurrentAddress, service/esri/getGeoCode).
package dev.ralvilin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ralvilin.api.model.CurrentAddress;
import dev.ralvilin.api.model.GeoCode;

public class AddressEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.api("mobile/address/getCurrentAddress", this::currentAddress);
        server.api("service/esri/getGeoCode", this::geoCode);
    }

    /**
     * The place nearest to "lat,lng", with its distance in metres as "distance"; null without places
     * or with a position that does not read.
     */
    public static JsonObject nearestPlace(BackendServer server, String latlng) {
        double[] point = parse(latlng);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        if (point == null || !server.seed().has("places")) {
            return null;
        }
        for (JsonElement element : server.seed().getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            double distance = distanceInMetres(point, parse(place.get("latlng").getAsString()));
            if (distance < best) {
                best = distance;
                nearest = place.deepCopy();
                nearest.addProperty("distance", Math.round(distance));
            }
        }
        return nearest;
    }

    /**
     * A place's name, distance and latlng, as replies name the place near a position.
     */
    static JsonObject near(JsonObject place) {
        JsonObject near = new JsonObject();
        near.add("name", place.get("name"));
        near.add("distance", place.get("distance"));
        near.add("latlng", place.get("latlng"));
        return near;
    }

    private Reply currentAddress(Request request) {
        JsonObject place = nearestPlace(request.server(), request.field("latlng"));
        if (place == null) {
            return Reply.error("Address not found");
        }
        JsonObject address = new JsonObject();
        address.addProperty("short_address", place.get("short_address").getAsString());
        JsonObject current = new JsonObject();
        current.add("address", address);
        current.add("poi", near(place));
        return Reply.ok(BackendServer.GSON.fromJson(current, CurrentAddress.class));
    }

    private Reply geoCode(Request request) {
        JsonObject place = nearestPlace(request.server(), request.field("latlng"));
        if (place == null) {
            return Reply.error("Address not found");
        }
        return Reply.ok(BackendServer.GSON.fromJson(place, GeoCode.class));
    }

    static double[] parse(String latlng) {
        try {
            String[] parts = latlng.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance. */
    static double distanceInMetres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
