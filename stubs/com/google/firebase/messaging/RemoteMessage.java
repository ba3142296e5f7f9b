// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message, read from the extras that
// the push service hands to FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The extras are those of an FCM message: "google.message_id" and "google.sent_time" (a long, in
 * milliseconds), the notification's "gcm.notification.title", "gcm.notification.body" and
 * "gcm.notification.click_action", and string data under any other key. "from", "collapse_key" and
 * keys starting with "google." or "gcm." are not data.
 */
public final class RemoteMessage {
    private static final String KEY_MESSAGE_ID = "google.message_id";
    private static final String KEY_SENT_TIME = "google.sent_time";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";
    private static final String KEY_CLICK_ACTION = "gcm.notification.click_action";

    private final String messageId;
    private final long sentTime;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        messageId = extras.getString(KEY_MESSAGE_ID);
        sentTime = extras.getLong(KEY_SENT_TIME);
        if (extras.containsKey(KEY_TITLE) || extras.containsKey(KEY_BODY) || extras.containsKey(KEY_CLICK_ACTION)) {
            notification = new Notification(extras.getString(KEY_TITLE), extras.getString(KEY_BODY), extras.getString(KEY_CLICK_ACTION));
        } else {
            notification = null;
        }
        for (String key : extras.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("collapse_key")) {
                data.put(key, extras.getString(key));
            }
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    /**
     * Returns null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;

        private Notification(String title, String body, String clickAction) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
