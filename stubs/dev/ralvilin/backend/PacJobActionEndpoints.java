// Stand-in for the app's backend: the endpoints that move a job through its life cycle. Signatures
// (mobile/pacjob/stn/uploadPacJobSignature), zone check-in and position (checkInZone,
// updatePacJobZoneLocation), service estimation and rating (saveServiceEstimation,
// savePacJobSatisfactionRating), zone closing (closePacJobZone), check-out (saveCheckOutJob,
// saveMileageAndCheckOutJob) and break points (checkInBreakPoint). They change the raw fields of
// the "pacjobs" of seed.json in place; the status then follows from the app's own rule.
package dev.ralvilin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.CurrentAddress;
import dev.ralvilin.api.model.PacJobOptionValue;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.data.PacJobStatusCode;
import dev.ralvilin.data.SignatureType;

public class PacJobActionEndpoints implements Endpoints {
    /** The job status of a closed job. */
    static final int STATUS_CLOSED = 1;

    @Override
    public void register(BackendServer server) {
        server.api("mobile/pacjob/stn/uploadPacJobSignature", this::uploadSignature);
        server.api("mobile/pacjob/checkInZone", this::checkInZone);
        server.api("mobile/pacjob/updatePacJobZoneLocation", this::updateZoneLocation);
        server.api("mobile/pacjob/saveServiceEstimation", this::saveServiceEstimation);
        server.api("mobile/pacjob/savePacJobSatisfactionRating", this::saveSatisfactionRating);
        server.api("mobile/pacjob/closePacJobZone", this::closeZone);
        server.api("mobile/pacjob/saveCheckOutJob", this::checkOut);
        server.api("mobile/pacjob/saveMileageAndCheckOutJob", this::checkOutWithMileage);
        server.api("mobile/pacjob/checkInBreakPoint", this::checkInBreakPoint);
    }

    /**
     * Type 1 (driver) confirms the job, and with is_force_save_sender_on_confirm=1 also signs for
     * the sender; 2 signs for the sender; 3 for the receiver, and signs its zone (zone_id); 4 signs
     * a zone of a multi-destination job. A sender's signature of a one-destination job also signs
     * its pickup zone. The PNG is served where signature/getSignaturePath finds it.
     */
    private Reply uploadSignature(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        Request.Upload png = request.file("signature");
        SignatureType type = SignatureType.getTypeValue(request.field("type"));
        if (job == null || png == null || type == null) {
            return Reply.error("Job, signature or type not found");
        }
        JsonObject zone = null;
        if (request.field("zone_id") != null) {
            zone = PacJobEndpoints.zone(job, Integer.parseInt(request.field("zone_id")));
            if (zone == null) {
                return Reply.error("Zone not found");
            }
        } else if (type == SignatureType.ZONE) {
            return Reply.error("A zone signature needs zone_id");
        }
        BackendServer server = request.server();
        int pacId = job.get("pac_id").getAsInt();
        String now = BackendServer.now();
        boolean senderSigns = type == SignatureType.SENDER
                || (type == SignatureType.DRIVER && "1".equals(request.field("is_force_save_sender_on_confirm")));
        if (type == SignatureType.DRIVER) {
            job.addProperty("signature_driver_date", now);
            server.putFile(PacJobEndpoints.signaturePath(pacId, SignatureType.DRIVER.getType()), png.bytes);
        }
        if (senderSigns) {
            job.addProperty("signature_sender_date", now);
            server.putFile(PacJobEndpoints.signaturePath(pacId, SignatureType.SENDER.getType()), png.bytes);
            if (PacJobEndpoints.read(job).isOneDest()) {
                zone = firstUnsignedZone(job, PacJobZone.ZONE_TYPE_RECEIVE);
            }
        }
        if (type == SignatureType.RECEIVER) {
            job.addProperty("signature_receiver_date", now);
            server.putFile(PacJobEndpoints.signaturePath(pacId, SignatureType.RECEIVER.getType()), png.bytes);
        }
        if (zone != null) {
            zone.addProperty("zone_signature_date", now);
            server.putFile(PacJobEndpoints.zoneSignaturePath(pacId, zone.get("zone_id").getAsInt()), png.bytes);
        }
        return Reply.ok(PacJobEndpoints.read(job));
    }

    private static JsonObject firstUnsignedZone(JsonObject job, int zoneType) {
        for (JsonElement element : job.getAsJsonArray("pacjob_zone")) {
            JsonObject zone = element.getAsJsonObject();
            if (zone.get("zone_type").getAsInt() == zoneType && !zone.has("zone_signature_date")) {
                return zone;
            }
        }
        return null;
    }

    /**
     * The zone's check-in time and the user who checked in; answers the job.
     */
    private Reply checkInZone(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        JsonObject zone = job == null ? null : PacJobEndpoints.zone(job, Integer.parseInt(request.field("zone_id")));
        if (zone == null) {
            return Reply.error("Job or zone not found");
        }
        zone.addProperty("zone_check_in_time", BackendServer.now());
        zone.addProperty("zone_check_in_by", request.username());
        return Reply.ok(PacJobEndpoints.read(job));
    }

    /**
     * Moves the zone's point to latlng; answers the zone.
     */
    private Reply updateZoneLocation(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        JsonObject zone = job == null ? null : PacJobEndpoints.zone(job, Integer.parseInt(request.field("zone_id")));
        double[] point = AddressEndpoints.parse(request.field("latlng"));
        if (zone == null || point == null) {
            return Reply.error("Job, zone or position not found");
        }
        zone.addProperty("zone_point", point[0] + "," + point[1]);
        return Reply.ok(BackendServer.GSON.fromJson(zone, PacJobZone.class));
    }

    /**
     * Stores each value of pacjob_option_value_list (a JSON array) on its job, in place of the one
     * with the same option, zone and ref; answers the stored job's option values, which the app
     * takes as the job's new list.
     */
    private Reply saveServiceEstimation(Request request) {
        JsonArray values = new JsonParser().parse(request.field("pacjob_option_value_list")).getAsJsonArray();
        JsonObject job = null;
        for (JsonElement element : values) {
            JsonObject value = element.getAsJsonObject();
            job = PacJobEndpoints.usersJob(request, value.get("pac_id").getAsString());
            if (job == null || option(job, value.get("option_id").getAsInt()) == null
                    || PacJobEndpoints.zone(job, value.get("zone_id").getAsInt()) == null) {
                return Reply.error("Job, option or zone not found");
            }
            putValue(request, job, value.get("option_id").getAsInt(), value.get("zone_id").getAsInt(),
                    value.has("ref") ? value.get("ref").getAsInt() : 0,
                    value.has("option_value") ? value.get("option_value").getAsString() : null);
        }
        if (job == null) {
            return Reply.error("No values");
        }
        return Reply.ok(PacJobEndpoints.read(job).getPacjobOptionValueList());
    }

    /**
     * The rating of a zone for the job's SATISFACTION option; answers the stored value.
     */
    private Reply saveSatisfactionRating(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        int zoneId = Integer.parseInt(request.field("pac_zone_id"));
        JsonObject option = job == null ? null : option(job, Integer.parseInt(request.field("pac_option_id")));
        if (option == null || !"SATISFACTION".equals(option.get("config_key").getAsString())
                || PacJobEndpoints.zone(job, zoneId) == null) {
            return Reply.error("Job, option or zone not found");
        }
        return Reply.ok(putValue(request, job, option.get("id").getAsInt(), zoneId, 0, request.field("rating")));
    }

    /**
     * Closes a signed zone for the job's CONFIRM_CLOSING option; answers the closing value.
     */
    private Reply closeZone(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        JsonObject zone = job == null ? null : PacJobEndpoints.zone(job, Integer.parseInt(request.field("pac_zone_id")));
        JsonObject option = job == null ? null : option(job, Integer.parseInt(request.field("pac_option_id")));
        if (zone == null || option == null || !"CONFIRM_CLOSING".equals(option.get("config_key").getAsString())) {
            return Reply.error("Job, zone or option not found");
        }
        if (!zone.has("zone_signature_date")) {
            return Reply.error("The zone is not signed yet");
        }
        return Reply.ok(putValue(request, job, option.get("id").getAsInt(), zone.get("zone_id").getAsInt(), 0, "1"));
    }

    /**
     * Closes a FINISHED job with the mileage of its vehicle's trip log (checkout_log, 0 = none):
     * OBJECT_NOT_FOUND without the vehicle, LOG_NOT_FOUND without a log, so that the app asks for
     * the mileage.
     */
    private Reply checkOut(Request request) {
        JsonObject job = finishedJob(request);
        if (job == null) {
            return Reply.error("Job not found or not finished");
        }
        JsonObject vehicle = vehicle(request.server(), job.get("object_id").getAsInt());
        if (vehicle == null) {
            return Reply.error("OBJECT_NOT_FOUND");
        }
        if (job.get("checkout_log").getAsInt() <= 0 || !vehicle.getAsJsonObject("state").has("mileage")) {
            return Reply.error("LOG_NOT_FOUND");
        }
        return close(job, String.valueOf(Math.round(vehicle.getAsJsonObject("state").get("mileage").getAsDouble())));
    }

    /**
     * Closes a FINISHED job with the mileage that the user typed.
     */
    private Reply checkOutWithMileage(Request request) {
        JsonObject job = finishedJob(request);
        if (job == null) {
            return Reply.error("Job not found or not finished");
        }
        return close(job, String.valueOf(Integer.parseInt(request.field("mileage"))));
    }

    private static Reply close(JsonObject job, String mileage) {
        job.addProperty("mileage_check_out", mileage);
        job.addProperty("status", STATUS_CLOSED);
        return Reply.ok(PacJobEndpoints.read(job));
    }

    /**
     * The user's job of the request's id, when the app's rule finds it FINISHED.
     */
    private static JsonObject finishedJob(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request, request.field("id"));
        return job != null && DataUtils.getPacJobStatusCode(PacJobEndpoints.read(job)) == PacJobStatusCode.FINISHED ? job : null;
    }

    /**
     * Marks the break point of the user's jobs checked in; answers the short address of the
     * check-in point (no data when no place is known).
     */
    private Reply checkInBreakPoint(Request request) {
        int directionId = Integer.parseInt(request.field("direction_id"));
        int order = Integer.parseInt(request.field("direction_list_order"));
        double[] point = AddressEndpoints.parse(request.field("check_in_point"));
        JsonObject breakPoint = null;
        for (JsonObject job : PacJobEndpoints.usersJobs(request)) {
            for (JsonElement direction : job.getAsJsonArray("pacjob_direction")) {
                for (JsonElement entry : direction.getAsJsonObject().getAsJsonArray("direction_list")) {
                    JsonObject candidate = entry.getAsJsonObject();
                    if (candidate.get("direction_id").getAsInt() == directionId
                            && candidate.get("direction_list_order").getAsInt() == order) {
                        breakPoint = candidate;
                    }
                }
            }
        }
        if (breakPoint == null || point == null) {
            return Reply.error("Break point or position not found");
        }
        breakPoint.addProperty("direction_check_in", 1);
        JsonObject place = AddressEndpoints.nearestPlace(request.server(), request.field("check_in_point"));
        if (place == null) {
            return Reply.ok(null);
        }
        JsonObject address = new JsonObject();
        address.add("short_address", place.get("short_address"));
        return Reply.ok(BackendServer.GSON.fromJson(address, CurrentAddress.Address.class));
    }

    private static JsonObject option(JsonObject job, int optionId) {
        for (JsonElement element : job.getAsJsonArray("pacjob_option")) {
            if (element.getAsJsonObject().get("id").getAsInt() == optionId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject vehicle(BackendServer server, int objectId) {
        for (JsonElement element : server.seed().getAsJsonArray("vehicles")) {
            if (element.getAsJsonObject().get("object_id").getAsInt() == objectId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Sets the job's value of an option for a zone (and ref), or adds it with the next free id;
     * returns it as the app reads it.
     */
    private static PacJobOptionValue putValue(Request request, JsonObject job, int optionId, int zoneId, int ref, String optionValue) {
        JsonArray values = job.getAsJsonArray("pacjob_option_value");
        JsonObject value = null;
        for (JsonElement element : values) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("option_id").getAsInt() == optionId && candidate.get("zone_id").getAsInt() == zoneId
                    && (candidate.has("ref") ? candidate.get("ref").getAsInt() : 0) == ref) {
                value = candidate;
            }
        }
        if (value == null) {
            value = new JsonObject();
            value.addProperty("id", nextValueId(request.server()));
            value.addProperty("option_id", optionId);
            value.addProperty("pac_id", job.get("pac_id").getAsInt());
            value.addProperty("zone_id", zoneId);
            value.addProperty("ref", ref);
            value.addProperty("created_by", request.username());
            value.addProperty("created_date", BackendServer.now());
            values.add(value);
        } else {
            value.addProperty("updated_by", request.username());
            value.addProperty("updated_date", BackendServer.now());
        }
        value.addProperty("option_value", optionValue);
        return BackendServer.GSON.fromJson(value, PacJobOptionValue.class);
    }

    private static int nextValueId(BackendServer server) {
        int max = 0;
        for (JsonElement job : server.seed().getAsJsonArray("pacjobs")) {
            for (JsonElement value : job.getAsJsonObject().getAsJsonArray("pacjob_option_value")) {
                max = Math.max(max, value.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }
}
