// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the push service starts it with
// an intent whose extras form the message (see RemoteMessage), and it hands that message to
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called on the main thread for each message. The app overrides it; a message nobody handles is
     * dropped.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Messages arrive through onStartCommand only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
