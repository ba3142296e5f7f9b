// Stand-in for the app's backend: one POST to the stand-in server, with its form fields
// (form-urlencoded or multipart/form-data), its uploaded files and the user its token belongs to.
package dev.ralvilin.backend;

import dev.ralvilin.api.model.Login;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CONTENT_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    private final BackendServer server;
    private final String path;
    private final String username;
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();

    Request(BackendServer server, String path, String username, String contentType, byte[] body) {
        this.server = server;
        this.path = path;
        this.username = username;
        if (contentType == null) {
            return;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), body);
        }
    }

    private void parseForm(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Latin-1 keeps every byte as one char, so the body is split as text and each part's content
     * turned back into its exact bytes. Parts with a filename are files, the others fields.
     */
    private void parseMultipart(String boundary, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) {
                break;
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                Matcher type = CONTENT_TYPE.matcher(headers);
                files.put(name.group(1), new Upload(filename.group(1), type.find() ? type.group(1) : null, content));
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    public BackendServer server() {
        return server;
    }

    /**
     * The URL path, e.g. "/serv/authen/login".
     */
    public String path() {
        return path;
    }

    /**
     * A form field, or null when the request has none of that name.
     */
    public String field(String name) {
        return fields.get(name);
    }

    /**
     * An uploaded file part, or null.
     */
    public Upload file(String name) {
        return files.get(name);
    }

    /**
     * The username of the session whose token came with the request, or null without one.
     */
    public String username() {
        return username;
    }

    /**
     * The logged-in user's seed data, or null without a session.
     */
    public Login.UserData user() {
        return username == null ? null : server.user(username);
    }

    /**
     * A file part of a multipart request.
     */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
