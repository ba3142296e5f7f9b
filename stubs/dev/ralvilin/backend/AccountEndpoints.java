// Stand-in for the app's backend: the account endpoints. The user-server lookup (checkServer), login
// (authen/login) and the device's push token (mobile/firebase/saveToken, deleteToken), over the
// "users" of seed.json.
package dev.ralvilin.backend;

import com.google.gson.JsonObject;

import dev.ralvilin.api.model.Login;
import dev.ralvilin.api.model.UserServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints implements Endpoints {

    @Override
    public void register(BackendServer server) {
        server.userServer("checkServer", this::checkServer);
        server.apiOpen("authen/login", this::login);
        server.api("mobile/firebase/saveToken", this::saveToken);
        server.api("mobile/firebase/deleteToken", this::deleteToken);
    }

    /**
     * A known username gets this server's domain; an unknown one a UserServer without one.
     */
    private Reply checkServer(Request request) {
        JsonObject userServer = new JsonObject();
        if (request.server().userJson(request.field("username")) != null) {
            userServer.addProperty("user_server_url", request.server().domain());
        }
        return Reply.ok(BackendServer.GSON.fromJson(userServer, UserServer.class));
    }

    private Reply login(Request request) {
        JsonObject user = request.server().userJson(request.field("username"));
        if (user == null || !user.get("password").getAsString().equals(request.field("password"))) {
            return Reply.error("Invalid username or password");
        }
        String username = user.get("user_username").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("token", request.server().newSession(username));
        login.add("user_data", BackendServer.GSON.toJsonTree(request.server().user(username)));
        return Reply.ok(BackendServer.GSON.fromJson(login, Login.class));
    }

    private Reply saveToken(Request request) {
        Map<String, String> devices = request.server().pushTokens.computeIfAbsent(request.username(), k -> new ConcurrentHashMap<>());
        devices.put(request.field("device_id"), request.field("firebase_token"));
        return Reply.ok(null);
    }

    private Reply deleteToken(Request request) {
        Map<String, String> devices = request.server().pushTokens.get(request.username());
        if (devices != null) {
            devices.remove(request.field("device_id"));
        }
        return Reply.ok(null);
    }
}
