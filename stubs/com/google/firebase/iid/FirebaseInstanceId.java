// Stand-in for Firebase's FirebaseInstanceId: there is no instance id service here, so the token is
// a random UUID made on first use and kept in this stand-in's own preferences until deleted.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Returns this app install's token, making one when there is none.
     */
    public synchronized String getToken() {
        SharedPreferences preferences = preferences();
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * Drops the token, so getToken makes a new one. Throws IOException when the preferences cannot
     * be written.
     */
    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        if (!preferences().edit().remove(KEY_TOKEN).commit()) {
            throw new IOException("Could not delete the " + scope + " token for sender " + senderId);
        }
    }

    /**
     * Drops the instance id and with it the token. Throws IOException when the preferences cannot be
     * written.
     */
    public synchronized void deleteInstanceId() throws IOException {
        if (!preferences().edit().clear().commit()) {
            throw new IOException("Could not delete the instance id");
        }
    }

    /**
     * The SDK gets the app's context when the app starts; this stand-in asks the running app for it.
     */
    private static SharedPreferences preferences() {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseInstanceId needs a running app", e);
        }
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
