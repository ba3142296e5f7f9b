/*
 * Posts a system notification that opens a given activity when tapped. The short overload passes
 * no extras. The long one attaches the optional Bundle to the launch Intent, wraps it in a
 * PendingIntent, and builds the notification with sound, vibration and a blinking green light. It
 * then posts it under notifyID.
 */
package dev.ralvilin.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dev.ralvilin.R;

public class NotificationUtils {

    public static <T> void notify(Context context, String notificationTitle, String notificationDesc, String notificationContent, int notifyID, Class<T> activityClass){
        // Delegates with a null bundle, so the launched activity gets no extras.
        notify(context, notificationTitle, notificationDesc, notificationContent, notifyID, activityClass, null);
    }

    public static <T> void notify(Context context, String notificationTitle, String notificationDesc, String notificationContent, int notifyID, Class<T> activityClass, Bundle bundle) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, activityClass);
        if(bundle != null){
            notificationIntent.putExtras(bundle);
        }
        // The request code comes from the truncated current time, so each call gets its own
        // PendingIntent and keeps its own extras instead of reusing an earlier matching one.
        PendingIntent pIntent = PendingIntent.getActivity(
                context,
                (int) System.currentTimeMillis(),
                notificationIntent,
                0
        );


        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDesc)
                .setSmallIcon(R.mipmap.ic_launcher_sinthanee)
                .setContentIntent(pIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // Plain assignment replaces any flags the builder set; auto-cancel is kept explicitly, and
        // ongoing is added.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        // Opaque green light, 300 ms on and 1000 ms off; these only take effect with
        // FLAG_SHOW_LIGHTS, added below.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;

        // A later call with the same notifyID replaces this notification.
        mgr.notify(notifyID, notification);
    }
}
