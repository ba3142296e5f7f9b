// Stand-in for the app's backend: the reply envelope {"success":true,"error":null,"data":...} or
// {"success":false,"error":"message"}. data is written from the app's model classes through
// BackendServer.GSON, so its names are the models' @SerializedName.
package dev.ralvilin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class Reply {
    private final JsonObject body = new JsonObject();

    private Reply(boolean success, String error) {
        body.addProperty("success", success);
        body.add("error", error == null ? JsonNull.INSTANCE : new JsonPrimitive(error));
    }

    /**
     * A model object, a list of them, a String or null (sent as "data":null).
     */
    public static Reply ok(Object data) {
        Reply reply = new Reply(true, null);
        reply.body.add("data", data == null ? JsonNull.INSTANCE : BackendServer.GSON.toJsonTree(data));
        return reply;
    }

    public static Reply error(String message) {
        return new Reply(false, message);
    }

    /**
     * A top-level field next to success, e.g. has_more_data, can_show_all, data_total.
     */
    public Reply with(String key, Object value) {
        body.add(key, BackendServer.GSON.toJsonTree(value));
        return this;
    }

    public JsonElement json() {
        return body;
    }
}
