/*
 * Refreshes the alert screen when a broadcast arrives, such as the one the messaging service sends
 * after posting a notification. It only calls the fragment passed to the constructor, and only
 * while the app is visible; at any other time the broadcast is ignored.
 */
package dev.ralvilin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.fragment.AlertFragment;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_NAME = "NOTIFICATION_RECEIVER";

    private AlertFragment alertFragment = null;

    public NotificationReceiver(AlertFragment alertFragment) {
        this.alertFragment = alertFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (AppUtils.isAppVisible(context)) {
                if (alertFragment != null) {
                    alertFragment.getNotificationList(0, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
