// Stand-in for the app's backend: the positions that drivers' and vendors' devices report
// (mobile/pacjob/notificationZoneByJob). Each report is recorded with its time under the top-level key
// "location_reports" of the running server's seed data, where the tests read it back.
package dev.ralvilin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ralvilin.api.model.Login;

import java.util.ArrayList;
import java.util.List;

public class LocationEndpoints implements Endpoints {
    static final String REPORTS = "location_reports";

    /** object_type of a driver's vehicle */
    static final int DRIVER = 0;
    /** object_type of a vendor's vehicle */
    static final int VENDOR = 1;

    @Override
    public void register(BackendServer server) {
        server.seed().add(REPORTS, new JsonArray());
        server.api("mobile/pacjob/notificationZoneByJob", this::notificationZoneByJob);
    }

    /**
     * The reports recorded since the server started, oldest first: object_id, object_type, location
     * ("lat,lng"), username and time ("yyyy-MM-dd HH:mm:ss").
     */
    public static List<JsonObject> reports(BackendServer server) {
        List<JsonObject> reports = new ArrayList<>();
        synchronized (server.seed()) {
            for (JsonElement report : server.seed().getAsJsonArray(REPORTS)) {
                reports.add(report.getAsJsonObject().deepCopy());
            }
        }
        return reports;
    }

    /**
     * Records where the user's vehicle is: the object must be the user's own, its type the user's
     * kind (vendor 1, otherwise driver 0), and the location a readable "lat,lng".
     */
    private Reply notificationZoneByJob(Request request) {
        Login.UserData user = request.user();
        int objectId;
        int objectType;
        try {
            objectId = Integer.parseInt(request.field("object_id"));
            objectType = Integer.parseInt(request.field("object_type"));
        } catch (NumberFormatException e) {
            return Reply.error("object_id and object_type must be numbers");
        }
        if (user.getObjectId() <= 0 || user.getObjectId() != objectId) {
            return Reply.error("Object " + objectId + " is not the vehicle of " + request.username());
        }
        if (objectType != (user.isVendorUser() ? VENDOR : DRIVER)) {
            return Reply.error("Object type " + objectType + " does not match user " + request.username());
        }
        double[] point = AddressEndpoints.parse(request.field("location"));
        if (point == null) {
            return Reply.error("Location not readable: " + request.field("location"));
        }
        JsonObject report = new JsonObject();
        report.addProperty("object_id", objectId);
        report.addProperty("object_type", objectType);
        report.addProperty("location", point[0] + "," + point[1]);
        report.addProperty("username", request.username());
        report.addProperty("time", BackendServer.now());
        synchronized (request.server().seed()) {
            request.server().seed().getAsJsonArray(REPORTS).add(report);
        }
        return Reply.ok(null);
    }
}
