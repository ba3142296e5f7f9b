// Stand-in for the app's backend: the photo and oil-ticket endpoints of job mode. A job photo
// upload (mobile/pacjob/uploadPacJobPhoto) becomes an attachment of the job, or with a weight
// photo_type of its zone, served at the path the app builds from its path and name; a photo is
// deleted by its att_id (deletePacJobPhoto). An oil ticket's driver or station-staff signature
// (uploadOilTicketSignature) dates the ticket and is served as signature/getOilTicketSignaturePath
// names it. The jobs are PacJobEndpoints' "pacjobs", changed in place.
package dev.ralvilin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ralvilin.api.model.PacJobOilTicket;
import dev.ralvilin.data.PacJobAttachType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.List;

public class PacJobPhotoEndpoints implements Endpoints {
    /** The path of every uploaded photo, as the app reads it: the served path follows the "../". */
    static final String ATTACH_PATH = "../uploads/pacjob/";
    private static final String TICKET_SIGNATURE_DIR = "uploads/pacjob/oilticket/";
    /** The ticket's date field of each signature type: "1" the driver, "2" the station staff. */
    private static final List<String> TICKET_SIGNATURE_DATES = List.of("ticket_signature_driver_date", "ticket_signature_issuer_date");

    /** The highest att_id given so far; ids are never given twice. */
    private int lastAttachId;

    @Override
    public void register(BackendServer server) {
        lastAttachId = highestAttachId(server);
        drawTicketSignatures(server);
        server.api("mobile/pacjob/uploadPacJobPhoto", this::uploadPhoto);
        server.api("mobile/pacjob/deletePacJobPhoto", this::deletePhoto);
        server.api("mobile/pacjob/uploadOilTicketSignature", this::uploadTicketSignature);
        server.api("mobile/pacjob/signature/getOilTicketSignaturePath", this::ticketSignaturePath);
    }

    /**
     * Where an attachment is served: the text of its path after "../", then its name.
     */
    static String servedPath(JsonObject attach) {
        String path = attach.get("path").getAsString();
        return path.substring(path.indexOf("../") + 3) + attach.get("name").getAsString();
    }

    /**
     * Where the signature image of a ticket's type ("1" driver, "2" station staff) is served.
     */
    static String ticketSignaturePath(int ticketId, String type) {
        return TICKET_SIGNATURE_DIR + ticketId + "_" + type + ".png";
    }

    /**
     * photo_type 0 adds a job photo; a weight type (1-4) adds the photo to the zone of zone_id,
     * in place of the zone's earlier photo of that type. Answers the job.
     */
    private Reply uploadPhoto(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        Request.Upload photo = request.file("photo");
        if (job == null || photo == null) {
            return Reply.error(job == null ? "Job not found" : "No photo");
        }
        PacJobAttachType type = PacJobAttachType.getType(Integer.parseInt(request.field("photo_type")));
        int zoneId = request.field("zone_id") == null ? 0 : Integer.parseInt(request.field("zone_id"));
        if (type == null) {
            return Reply.error("Unknown photo type");
        }
        JsonArray attachments;
        if (type == PacJobAttachType.NORMAL) {
            attachments = job.getAsJsonArray("pacjob_attachment");
        } else {
            JsonObject zone = PacJobEndpoints.zone(job, zoneId);
            if (zone == null) {
                return Reply.error("Zone not found");
            }
            attachments = zone.getAsJsonArray("zone_attachment");
            for (Iterator<JsonElement> it = attachments.iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("type").getAsInt() == type.getValue()) {
                    it.remove();
                }
            }
        }
        int pacId = job.get("pac_id").getAsInt();
        int attachId = ++lastAttachId;
        String extension = photo.filename.contains(".") ? photo.filename.substring(photo.filename.lastIndexOf('.')) : ".jpeg";
        JsonObject attach = new JsonObject();
        attach.addProperty("att_id", attachId);
        attach.addProperty("pac_id", pacId);
        attach.addProperty("zone_id", zoneId);
        attach.addProperty("type", type.getValue());
        attach.addProperty("path", ATTACH_PATH);
        attach.addProperty("name", "pacjob_" + pacId + "_" + attachId + extension);
        attach.addProperty("created_date", BackendServer.now());
        attachments.add(attach);
        request.server().putFile(servedPath(attach), photo.bytes);
        return Reply.ok(PacJobEndpoints.read(job));
    }

    /**
     * Removes the photo att_id from the job or from one of its zones. Answers the job.
     */
    private Reply deletePhoto(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        if (job == null) {
            return Reply.error("Job not found");
        }
        int attachId = Integer.parseInt(request.field("att_id"));
        boolean removed = remove(job.getAsJsonArray("pacjob_attachment"), attachId);
        for (JsonElement zone : job.getAsJsonArray("pacjob_zone")) {
            removed |= remove(zone.getAsJsonObject().getAsJsonArray("zone_attachment"), attachId);
        }
        return removed ? Reply.ok(PacJobEndpoints.read(job)) : Reply.error("Photo not found");
    }

    private static boolean remove(JsonArray attachments, int attachId) {
        for (Iterator<JsonElement> it = attachments.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("att_id").getAsInt() == attachId) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The highest att_id of the seed's jobs and zones. */
    private static int highestAttachId(BackendServer server) {
        int max = 0;
        for (JsonElement element : server.seed().getAsJsonArray("pacjobs")) {
            JsonObject job = element.getAsJsonObject();
            JsonArray all = new JsonArray();
            all.addAll(job.getAsJsonArray("pacjob_attachment"));
            for (JsonElement zone : job.getAsJsonArray("pacjob_zone")) {
                all.addAll(zone.getAsJsonObject().getAsJsonArray("zone_attachment"));
            }
            for (JsonElement attach : all) {
                max = Math.max(max, attach.getAsJsonObject().get("att_id").getAsInt());
            }
        }
        return max;
    }

    /**
     * Dates the ticket_id of the job pac_id signed now by the type's signer and keeps the image.
     * Answers the ticket.
     */
    private Reply uploadTicketSignature(Request request) {
        JsonObject job = PacJobEndpoints.usersJob(request);
        JsonObject ticket = job == null ? null : ticket(List.of(job), request.field("ticket_id"));
        String type = request.field("type");
        Request.Upload signature = request.file("signature");
        if (ticket == null) {
            return Reply.error("Oil ticket not found");
        }
        if (!"1".equals(type) && !"2".equals(type) || signature == null) {
            return Reply.error("No signature of type " + type);
        }
        ticket.addProperty(TICKET_SIGNATURE_DATES.get(Integer.parseInt(type) - 1), BackendServer.now());
        request.server().putFile(ticketSignaturePath(ticket.get("ticket_id").getAsInt(), type), signature.bytes);
        return Reply.ok(BackendServer.GSON.fromJson(ticket, PacJobOilTicket.class));
    }

    /**
     * The path of a signature of one of the user's tickets, by ticket_id and type; an error while
     * it is not signed.
     */
    private Reply ticketSignaturePath(Request request) {
        JsonObject ticket = ticket(PacJobEndpoints.usersJobs(request), request.field("ticket_id"));
        if (ticket == null) {
            return Reply.error("Oil ticket not found");
        }
        String path = ticketSignaturePath(ticket.get("ticket_id").getAsInt(), request.field("type"));
        return PacJobEndpoints.servedSignature(request, path);
    }

    private static JsonObject ticket(List<JsonObject> jobs, String ticketId) {
        for (JsonObject job : jobs) {
            for (JsonElement ticket : job.getAsJsonArray("pacjob_oil_ticket")) {
                if (ticket.getAsJsonObject().get("ticket_id").getAsString().equals(ticketId)) {
                    return ticket.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * A signature image for every signature date of the seed tickets: a pen stroke on a white
     * slip, its shape drawn from the ticket and type.
     */
    private static void drawTicketSignatures(BackendServer server) {
        for (JsonElement job : server.seed().getAsJsonArray("pacjobs")) {
            for (JsonElement element : job.getAsJsonObject().getAsJsonArray("pacjob_oil_ticket")) {
                JsonObject ticket = element.getAsJsonObject();
                for (int type = 1; type <= TICKET_SIGNATURE_DATES.size(); type++) {
                    if (ticket.has(TICKET_SIGNATURE_DATES.get(type - 1))) {
                        int ticketId = ticket.get("ticket_id").getAsInt();
                        try {
                            server.putFile(ticketSignaturePath(ticketId, String.valueOf(type)), PacJobEndpoints.signatureImage(ticketId * 10L + type));
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }
                }
            }
        }
    }
}
