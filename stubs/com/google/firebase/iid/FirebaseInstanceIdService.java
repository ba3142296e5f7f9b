// Stand-in for Firebase's FirebaseInstanceIdService: started when the instance id's token is created
// or rotated, it hands that on to onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * The app overrides it to read the new token from FirebaseInstanceId.getToken.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Token changes arrive through onStartCommand only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
