/*
 * Receives each new Firebase instance token, logs it, stores it under a fixed preference key and
 * hands it to SaveFireBaseTokenAsyncTask along with the application context. A null or empty token
 * is neither stored nor passed on.
 */
package dev.ralvilin.service.firebase;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dev.ralvilin.async.SaveFireBaseTokenAsyncTask;
import dev.ralvilin.common.util.SharedPreferenceUtils;

public class AppFireBaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "FireBaseIdService";

    public AppFireBaseInstanceIdService() {
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        saveToken(refreshedToken);
    }

    private void saveToken(String currentToken) {
        if (!TextUtils.isEmpty(currentToken)) {
            //Put Current Token to SharePref
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FIREBASE_TOKEN", currentToken);

            SaveFireBaseTokenAsyncTask saveFireBaseTokenAsyncTask = new SaveFireBaseTokenAsyncTask(getApplicationContext(), currentToken);
            // The thread-pool executor runs the task in parallel instead of queuing it behind
            // other AsyncTasks on the serial default executor.
            saveFireBaseTokenAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }
}
