/*
 * Turns incoming Firebase messages into stored records and system notifications for a logged-in
 * user. Each message is first saved to the local database with its payload as JSON, and the badge
 * count is updated. It is then shown as a notification whose tap opens the vehicle map or the job
 * detail screen, chosen by the click action. Last, a NotificationReceiver broadcast is sent.
 * Messages that arrive while no user is logged in are dropped.
 */
package dev.ralvilin.service.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import dev.ralvilin.PacJobDetailActivity;
import dev.ralvilin.R;
import dev.ralvilin.VehicleActivity;
import dev.ralvilin.api.DataUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.data.NotificationData;
import dev.ralvilin.manager.DbQueriesManager;
import dev.ralvilin.manager.UserManager;
import dev.ralvilin.receiver.NotificationReceiver;

import java.util.Map;
import java.util.Objects;

public class AppFireBaseMessagingService extends FirebaseMessagingService {
    /**
     * Click-action values for which a tap intent is built; any other value leaves the notification
     * without one.
     */
    public static final String CLICK_ACTION_VEHICLE_MAP = "OPEN_VEHICLE_MAP";
    public static final String CLICK_ACTION_PACJOB_DETAIL = "OPEN_PACJOB_DETAIL";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        // Saving comes before showing, so the stored record and badge count exist by the time the
        // refresh broadcast goes out. Any exception, including one from a message with no
        // notification part reaching sendNotification, is printed and the message is dropped.
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                saveNotificationData(remoteMessage);
                sendNotification(remoteMessage.getMessageId(), notification, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendNotification(String messageId, RemoteMessage.Notification notification, Map<String, String> data) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_sinthanee);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setTicker(notification.getBody())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentInfo(notification.getTitle())
                .setLargeIcon(icon)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setLights(Color.GREEN, 1000, 300)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(4)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.ic_launcher_sinthanee);

        // An empty or missing click action leaves no content intent, so tapping the notification
        // only dismisses it through auto-cancel.
        if (BeanUtils.isNotEmpty(notification.getClickAction())) {
            notificationBuilder.setContentIntent(getPendingIntentFromClickAction(messageId, notification, data));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            if (notificationManager != null) {
                // The id is the current time in milliseconds cut to its low 32 bits by intValue,
                // so it can be negative; two notifications posted in the same millisecond share an
                // id, and the second replaces the first.
                notificationManager.notify(Long.valueOf(DateUtils.getCurrentTimeInMillis()).intValue(), notificationBuilder.build());
            }

            //Sending Intent Received FireBase Message
            Intent intent = new Intent(NotificationReceiver.ACTION_NAME);
            // Sent even when no notification manager is found; a NotificationReceiver registered
            // for this action then reloads the alert list.
            getApplicationContext().sendBroadcast(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Get Pending Intent for user click on notification
    private PendingIntent getPendingIntentFromClickAction(String messageId, RemoteMessage.Notification notification, Map<String, String> data) {
        // Returns null when the click action is unknown or the id that action requires is missing
        // from the data.
        PendingIntent pendingIntent = null;
        String clickAction = notification.getClickAction();

        if (clickAction != null) {
            Bundle bundle = new Bundle();
            // Every data pair becomes a string extra, so the opened screen sees the same keys as
            // the message, for example OBJECT_ID or PACJOB_ID.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // The opened screen marks this message read by its id.
            bundle.putString("google.message_id", messageId);
            // Each message gets its own request code, so its PendingIntent is not the one of an
            // earlier notification with that earlier message's extras.
            int requestCode = Objects.hashCode(messageId);

            // Objects.hashCode gives 0 for a null message id, so all such messages share request
            // code 0. FLAG_ONE_SHOT lets each PendingIntent fire only once.
            switch (clickAction) {
                case CLICK_ACTION_VEHICLE_MAP:
                    String object_id = data.get("OBJECT_ID");
                    if (!TextUtils.isEmpty(object_id)) {
                        Intent intent = new Intent(this, VehicleActivity.class);
                        // CLEAR_TOP reuses an open map screen by closing the activities above it,
                        // and the click action is also set as the intent's action.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(clickAction);
                        intent.putExtras(bundle);
                        pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
                    }
                    break;
                case CLICK_ACTION_PACJOB_DETAIL:
                    String pacJobId = data.get("PACJOB_ID");
                    if (!TextUtils.isEmpty(pacJobId)) {
                        Intent intent = new Intent(this, PacJobDetailActivity.class);
                        intent.putExtras(bundle);
                        pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
                    }
                    break;
                default:
                    break;
            }
        }
        return pendingIntent;
    }

    /**
     * Stores the message with its open flag at 0, together with sent and received times, title,
     * body, click action, message id and user. TYPE must be an integer string; a missing or
     * non-numeric TYPE throws, the catch prints the error, and no row is inserted and the badge is
     * not updated. The whole data map is kept as JSON, for example {"TYPE":"1","PACJOB_ID":"15"}.
     */
    private void saveNotificationData(RemoteMessage remoteMessage) {
        try {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // A data-only message has no notification part and is not stored.
            if (notification != null) {
                NotificationData data = new NotificationData();
                data.setSentTime(remoteMessage.getSentTime());
                data.setReceivedTime(DateUtils.getCurrentTimeInMillis());
                data.setTitle(notification.getTitle());
                data.setDetail(notification.getBody());
                data.setClickAction(notification.getClickAction());
                data.setMessageId(remoteMessage.getMessageId());
                data.setUsername(UserManager.getInstance().getUser());

                data.setIsOpened(0);

                if (remoteMessage.getData() != null) {
                    data.setType(Integer.parseInt(remoteMessage.getData().get("TYPE")));

                    Gson gson = new Gson();
                    String json = gson.toJson(remoteMessage.getData());

                    data.setPairedData(json);
                }
                DbQueriesManager.getInstance().insertNotificationData(data);
                // Runs only after a successful insert, since any earlier failure jumps straight to
                // the catch.
                DataUtils.updateBadgeCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
