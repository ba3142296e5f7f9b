// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: keeps the topics the app subscribes
// to; there is no push service here to register them with.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        if (topics.add(topic)) {
            Log.d(TAG, "Subscribed to topic " + topic);
        }
    }
}
