// Stand-in for the app's backend: the job endpoints of job mode. The user's jobs by pages
// (mobile/pacjob/getPacJobList), one job (getPacJobDetailById), a zone's driver remark
// (savePacJobZoneDriverRemark), signature images (signature/getSignaturePath), the job card PDF
// (transport/getViewJob, transport/jobCard/{form}) and a vehicle's position
// (getCurrentLocationByObject), over the "pacjobs" of seed.json. The jobs stay in that JSON, changed
// in place; other areas reach them through job, usersJob and read. Seed dates "today[+-N] HH:mm:ss"
// count from this start's day, kept within its month; "now" is the start.
package dev.ralvilin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.Login;
import dev.ralvilin.api.model.ObjectLocation;
import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJobCustomer;
import dev.ralvilin.api.model.PacJobDirection;
import dev.ralvilin.api.model.PacJobDirectionList;
import dev.ralvilin.api.model.PacJobProduct;
import dev.ralvilin.api.model.PacJobZone;
import dev.ralvilin.api.model.SignaturePath;
import dev.ralvilin.common.AppConstant;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PacJobEndpoints implements Endpoints {
    /** Jobs per page of getPacJobList. */
    static final int PAGE_SIZE = 5;
    /** The job card forms that getViewJob names, by route: 0 one destination, 1 multi destination. */
    static final List<String> FORMS = List.of("jobCardOneDest", "jobCardMultiDest");

    private static final Pattern SEED_DATE = Pattern.compile("today([+-]\\d+)? (\\d\\d:\\d\\d:\\d\\d)");
    private static final String SIGNATURE_DIR = "uploads/pacjob/signature/";

    private String filePrefix;

    @Override
    public void register(BackendServer server) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(BackendServer.PROPERTIES_FILE)) {
            properties.load(in);
            filePrefix = properties.getProperty("URL_FILE_PREFIX");
            resolveDates(server.seed().get("pacjobs"), LocalDate.now());
            drawImages(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        server.api("mobile/pacjob/getPacJobList", this::list);
        server.api("mobile/pacjob/getPacJobDetailById", this::detail);
        server.api("mobile/pacjob/savePacJobZoneDriverRemark", this::saveDriverRemark);
        server.api("mobile/pacjob/signature/getSignaturePath", this::signaturePath);
        server.api("mobile/pacjob/getCurrentLocationByObject", this::currentLocation);
        server.api("transport/getViewJob", this::viewJob);
        server.api("transport/jobCard/", this::jobCard);
    }

    /**
     * The seed job with this pac_id, changed in place by whoever changes the job; null without one.
     */
    public static JsonObject job(BackendServer server, int pacId) {
        for (JsonElement element : server.seed().getAsJsonArray("pacjobs")) {
            if (element.getAsJsonObject().get("pac_id").getAsInt() == pacId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The jobs that the request's user sees: a shipping user those assigned to its username, any
     * other user those of its vehicle (object_id).
     */
    public static List<JsonObject> usersJobs(Request request) {
        Login.UserData user = request.user();
        boolean shipping = AppConstant.USERGROUP_SHIPPING.equals(user.getUserGroupId());
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement element : request.server().seed().getAsJsonArray("pacjobs")) {
            JsonObject job = element.getAsJsonObject();
            boolean sees = shipping ? job.has("assign") && job.get("assign").getAsString().equals(user.getUsername())
                    : user.getObjectId() > 0 && job.get("object_id").getAsInt() == user.getObjectId();
            if (sees) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /**
     * The user's job named by the request's pac_id, or null.
     */
    public static JsonObject usersJob(Request request) {
        return usersJob(request, request.field("pac_id"));
    }

    /**
     * The user's job with this pac_id, or null.
     */
    public static JsonObject usersJob(Request request, String pacId) {
        for (JsonObject job : usersJobs(request)) {
            if (pacId != null && job.get("pac_id").getAsString().equals(pacId.trim())) {
                return job;
            }
        }
        return null;
    }

    /**
     * The zone of a job with this zone_id, or null.
     */
    public static JsonObject zone(JsonObject job, int zoneId) {
        for (JsonElement element : job.getAsJsonArray("pacjob_zone")) {
            if (element.getAsJsonObject().get("zone_id").getAsInt() == zoneId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A job read into the app's model, as replies carry it.
     */
    public static PacJob read(JsonObject job) {
        return BackendServer.GSON.fromJson(job, PacJob.class);
    }

    /**
     * Where a job's signature image of a type ("1" driver, "2" sender, "3" receiver) is served.
     */
    public static String signaturePath(int pacId, String type) {
        return SIGNATURE_DIR + pacId + "_" + type + ".png";
    }

    /**
     * Where the signature image of a job's zone is served.
     */
    public static String zoneSignaturePath(int pacId, int zoneId) {
        return SIGNATURE_DIR + pacId + "_zone_" + zoneId + ".png";
    }

    /**
     * filter_name matches numbers, work, customer, contact and zone names; filter_status the
     * status that the app derives (comma-joined names); receive_date_from/to and
     * shipping_date_from/to ("dd/MM/yyyy", whole days) a pickup and a delivery zone's date.
     * now_page 0, 1, ... gives PAGE_SIZE jobs each, with has_more_data while more follow.
     */
    private Reply list(Request request) {
        List<PacJob> matching = new ArrayList<>();
        for (JsonObject job : usersJobs(request)) {
            PacJob pacJob = read(job);
            if (matchesText(pacJob, request.field("filter_name"))
                    && matchesStatus(pacJob, request.field("filter_status"))
                    && hasZoneBetween(pacJob, PacJobZone.ZONE_TYPE_RECEIVE, request.field("receive_date_from"), request.field("receive_date_to"))
                    && hasZoneBetween(pacJob, PacJobZone.ZONE_TYPE_SHIPPING, request.field("shipping_date_from"), request.field("shipping_date_to"))) {
                matching.add(pacJob);
            }
        }
        int page = request.field("now_page") == null ? 0 : Integer.parseInt(request.field("now_page"));
        int from = Math.min(page * PAGE_SIZE, matching.size());
        int to = Math.min(from + PAGE_SIZE, matching.size());
        return Reply.ok(matching.subList(from, to)).with("has_more_data", to < matching.size()).with("data_total", matching.size());
    }

    private static boolean matchesText(PacJob pacJob, String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        List<String> texts = new ArrayList<>(Arrays.asList(pacJob.getTransportOrderNo(), pacJob.getShipmentNo(),
                pacJob.getWorkName(), pacJob.getWorkTypeName(), pacJob.getContactName()));
        PacJobCustomer customer = pacJob.getPacjobCustomer();
        if (customer != null) {
            texts.add(customer.getCustomerFirstName() + " " + customer.getCustomerLastName());
        }
        for (PacJobZone zone : pacJob.getPacjobZone()) {
            texts.add(zone.getZoneName());
        }
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        for (String candidate : texts) {
            if (candidate != null && candidate.toLowerCase(Locale.ROOT).contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesStatus(PacJob pacJob, String statuses) {
        return statuses == null || statuses.isEmpty()
                || Arrays.asList(statuses.split(",")).contains(DataUtils.getPacJobStatusCode(pacJob).name());
    }

    /**
     * Whether a zone of the type has its date within the days from..to; an absent bound does not
     * limit.
     */
    private static boolean hasZoneBetween(PacJob pacJob, int zoneType, String from, String to) {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        Date start = from == null ? null : Date.from(LocalDate.parse(from, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
        Date end = to == null ? null : Date.from(LocalDate.parse(to, day).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        for (PacJobZone zone : pacJob.getPacjobZone()) {
            Date date = zone.getZoneDate();
            if (zone.getZoneType() == zoneType && date != null
                    && (start == null || !date.before(start)) && (end == null || date.before(end))) {
                return true;
            }
        }
        return false;
    }

    private Reply detail(Request request) {
        JsonObject job = usersJob(request);
        return job == null ? Reply.error("Job not found") : Reply.ok(read(job));
    }

    private Reply saveDriverRemark(Request request) {
        JsonObject job = usersJob(request);
        JsonObject zone = job == null ? null : zone(job, Integer.parseInt(request.field("zone_id")));
        if (zone == null) {
            return Reply.error("Job or zone not found");
        }
        zone.addProperty("zone_driver_remark", request.field("remark"));
        return Reply.ok(read(job));
    }

    /**
     * By zone_id the zone's signature, else by type the job's; an error while it is not signed.
     */
    private Reply signaturePath(Request request) {
        JsonObject job = usersJob(request);
        if (job == null) {
            return Reply.error("Job not found");
        }
        int pacId = job.get("pac_id").getAsInt();
        String path = request.field("zone_id") != null
                ? zoneSignaturePath(pacId, Integer.parseInt(request.field("zone_id")))
                : signaturePath(pacId, request.field("type"));
        return servedSignature(request, path);
    }

    /**
     * Answers the path of the signature image served at path; an error while it is not signed
     * (nothing is served there).
     */
    static Reply servedSignature(Request request, String path) {
        if (request.server().file(path) == null) {
            return Reply.error("Signature not found");
        }
        JsonObject signature = new JsonObject();
        signature.addProperty("path", path);
        return Reply.ok(BackendServer.GSON.fromJson(signature, SignaturePath.class));
    }

    /**
     * The vehicle's last position from the seed "vehicles", else from its jobs.
     */
    private Reply currentLocation(Request request) {
        int objectId = Integer.parseInt(request.field("object_id"));
        JsonObject location = null;
        List<JsonElement> sources = new ArrayList<>();
        if (request.server().seed().has("vehicles")) {
            request.server().seed().getAsJsonArray("vehicles").forEach(sources::add);
        }
        request.server().seed().getAsJsonArray("pacjobs").forEach(sources::add);
        for (JsonElement element : sources) {
            JsonObject source = element.getAsJsonObject();
            if (location == null && source.get("object_id").getAsInt() == objectId && source.has("object_last_position")) {
                location = new JsonObject();
                location.add("object_number", source.has("object_number") ? source.get("object_number") : source.get("object_name"));
                location.add("location", source.get("object_last_position"));
            }
        }
        if (location == null) {
            return Reply.error("Vehicle not found");
        }
        return Reply.ok(BackendServer.GSON.fromJson(location, ObjectLocation.class));
    }

    /**
     * The job card form for the route.
     */
    private Reply viewJob(Request request) {
        JsonObject job = jobOfRef(request);
        int route = Integer.parseInt(request.field("route"));
        if (job == null || route < 0 || route >= FORMS.size()) {
            return Reply.error("Job not found");
        }
        return Reply.ok(FORMS.get(route));
    }

    /**
     * Makes the job card of ref in the form of the path and serves it under the file prefix; the
     * reply is its path below that prefix.
     */
    private Reply jobCard(Request request) {
        String form = request.path().substring(request.path().lastIndexOf('/') + 1);
        JsonObject job = jobOfRef(request);
        if (job == null || !FORMS.contains(form)) {
            return Reply.error("Job card not found");
        }
        PacJob pacJob = read(job);
        String path = "jobcard/pacjob_" + pacJob.getPacId() + ".pdf";
        request.server().putFile(filePrefix + path, pdf(jobCardLines(pacJob, form)));
        return Reply.ok(path);
    }

    private static JsonObject jobOfRef(Request request) {
        for (JsonObject job : usersJobs(request)) {
            if (job.get("pac_id").getAsString().equals(request.field("ref"))) {
                return job;
            }
        }
        return null;
    }

    private static List<String> jobCardLines(PacJob pacJob, String form) {
        SimpleDateFormat time = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        List<String> lines = new ArrayList<>();
        lines.add("JOB CARD  " + pacJob.getTransportOrderNo());
        lines.add("Shipment: " + pacJob.getShipmentNo() + "    Status: " + DataUtils.getPacJobStatusCode(pacJob).name());
        lines.add("Work: " + pacJob.getWorkName() + " (" + pacJob.getWorkTypeName() + ")");
        lines.add("Job date: " + (pacJob.getPacjobAddDate() == null ? "-" : time.format(pacJob.getPacjobAddDate())));
        PacJobCustomer customer = pacJob.getPacjobCustomer();
        if (customer != null) {
            lines.add("Customer: " + customer.getCustomerFirstName() + " " + customer.getCustomerLastName());
        }
        lines.add("Contact: " + pacJob.getContactName() + "    Tel: " + pacJob.getContactTel());
        lines.add("Documents to: " + pacJob.getCustomerSendDocs());
        lines.add("Vehicle: " + pacJob.getObjectName() + "    Driver: " + pacJob.getObjectDriverName());
        lines.add("");
        lines.add(form.equals(FORMS.get(0)) ? "Pickup and delivery" : "Stops");
        for (PacJobZone zone : pacJob.getPacjobZone()) {
            String kind = zone.getZoneType() == PacJobZone.ZONE_TYPE_RECEIVE ? "Pickup" : "Delivery";
            String prefix = form.equals(FORMS.get(0)) ? kind : zone.getZoneListOrder() + ". " + kind;
            lines.add(prefix + ": " + zone.getZoneName() + "  " + (zone.getZoneDate() == null ? "-" : time.format(zone.getZoneDate()))
                    + (zone.getZoneSignatureDate() == null ? "" : "  signed " + time.format(zone.getZoneSignatureDate())));
            lines.add("    " + zone.getZoneDetail());
        }
        if (!pacJob.getPacjobProductList().isEmpty()) {
            lines.add("");
            lines.add("Products");
            int row = 1;
            for (PacJobProduct product : pacJob.getPacjobProductList()) {
                lines.add((row++) + ". " + product.getProductName() + " / " + product.getProductBrand() + " " + product.getProductModels()
                        + " / " + product.getProductNumber() + "  x " + product.getProductAmount());
            }
        }
        for (PacJobDirection direction : pacJob.getPacjobDirection()) {
            lines.add("");
            lines.add("Break points");
            for (PacJobDirectionList point : direction.getDirectionList()) {
                lines.add(point.getDirectionListOrder() + ". " + (point.getDirectionAddress() != null ? point.getDirectionAddress() : point.getDirectionLatLng()));
            }
        }
        if (pacJob.getRemark() != null) {
            lines.add("");
            lines.add("Remark: " + pacJob.getRemark());
        }
        return lines;
    }

    /**
     * A PDF of the lines in Helvetica, 50 lines an A4 page, the first line as the title.
     */
    static byte[] pdf(List<String> lines) {
        int perPage = 50;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder content = new StringBuilder("BT 40 800 Td 14 TL");
            for (int l = i * perPage; l < Math.min(lines.size(), (i + 1) * perPage); l++) {
                content.append(l == 0 ? " /F1 14 Tf " : " /F1 10 Tf ").append('(').append(pdfText(lines.get(l))).append(") Tj T*");
            }
            content.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PDF string's text: one byte a character, so characters beyond Latin-1 become "?". */
    private static String pdfText(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\');
            }
            escaped.append(c > 0xFF || c < 0x20 ? '?' : c);
        }
        return escaped.toString();
    }

    /**
     * Turns every "today[+-N] HH:mm:ss" and "now" in the tree into "yyyy-MM-dd HH:mm:ss".
     */
    private static void resolveDates(JsonElement element, LocalDate today) {
        if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                JsonElement item = element.getAsJsonArray().get(i);
                if (isSeedDate(item)) {
                    element.getAsJsonArray().set(i, new JsonPrimitive(date(item.getAsString(), today)));
                } else {
                    resolveDates(item, today);
                }
            }
        } else if (element.isJsonObject()) {
            for (String key : element.getAsJsonObject().keySet()) {
                JsonElement value = element.getAsJsonObject().get(key);
                if (isSeedDate(value)) {
                    element.getAsJsonObject().addProperty(key, date(value.getAsString(), today));
                } else {
                    resolveDates(value, today);
                }
            }
        }
    }

    private static boolean isSeedDate(JsonElement element) {
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && (element.getAsString().equals("now") || SEED_DATE.matcher(element.getAsString()).matches());
    }

    private static String date(String seedDate, LocalDate today) {
        if (seedDate.equals("now")) {
            return BackendServer.now();
        }
        Matcher matcher = SEED_DATE.matcher(seedDate);
        matcher.matches();
        LocalDate day = today.plusDays(matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1)));
        LocalDate first = today.withDayOfMonth(1);
        LocalDate last = today.withDayOfMonth(today.lengthOfMonth());
        day = day.isBefore(first) ? first : day.isAfter(last) ? last : day;
        return day + " " + matcher.group(2);
    }

    /**
     * A signature image for every signature date of the seed jobs, and a photo for every
     * attachment.
     */
    private static void drawImages(BackendServer server) throws IOException {
        for (JsonElement element : server.seed().getAsJsonArray("pacjobs")) {
            JsonObject job = element.getAsJsonObject();
            int pacId = job.get("pac_id").getAsInt();
            String[] types = {"signature_driver_date", "signature_sender_date", "signature_receiver_date"};
            for (int type = 1; type <= types.length; type++) {
                if (job.has(types[type - 1])) {
                    server.putFile(signaturePath(pacId, String.valueOf(type)), signatureImage(pacId * 10 + type));
                }
            }
            List<JsonElement> attachments = new ArrayList<>();
            job.getAsJsonArray("pacjob_attachment").forEach(attachments::add);
            for (JsonElement zoneElement : job.getAsJsonArray("pacjob_zone")) {
                JsonObject zone = zoneElement.getAsJsonObject();
                if (zone.has("zone_signature_date")) {
                    int zoneId = zone.get("zone_id").getAsInt();
                    server.putFile(zoneSignaturePath(pacId, zoneId), signatureImage(zoneId));
                }
                zone.getAsJsonArray("zone_attachment").forEach(attachments::add);
            }
            for (JsonElement attachment : attachments) {
                JsonObject attach = attachment.getAsJsonObject();
                server.putFile(PacJobPhotoEndpoints.servedPath(attach), photoImage(attach.get("att_id").getAsInt()));
            }
        }
    }

    /** A pen stroke across a white card, its shape drawn from the seed. */
    static byte[] signatureImage(long seed) throws IOException {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 120);
        g.setColor(new Color(20, 40, 140));
        g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int x = 20;
        int y = 60;
        while (x < 270) {
            int nextX = x + 10 + random.nextInt(25);
            int nextY = 25 + random.nextInt(70);
            g.drawLine(x, y, nextX, nextY);
            x = nextX;
            y = nextY;
        }
        g.dispose();
        return png(image);
    }

    /** A parcel on a coloured ground. */
    private static byte[] photoImage(int seed) throws IOException {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(90 + random.nextInt(120), 90 + random.nextInt(120), 90 + random.nextInt(120)));
        g.fillRect(0, 0, 320, 240);
        g.setColor(new Color(190, 140, 80));
        g.fillRect(100, 70, 120, 100);
        g.setColor(new Color(120, 80, 40));
        g.fillRect(155, 70, 10, 100);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
