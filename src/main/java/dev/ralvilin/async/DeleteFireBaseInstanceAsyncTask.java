/*
 * Removes this device's Firebase messaging registration in the background. It deletes the FCM
 * token for the sender id from app.properties when one is set, then deletes the whole instance id.
 */
package dev.ralvilin.async;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.PropertiesUtils;

import java.io.IOException;
import java.util.Properties;

public class DeleteFireBaseInstanceAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private Properties properties;

    public DeleteFireBaseInstanceAsyncTask() {
        properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String sender_id = PropertiesUtils.getProperty(properties, "FIREBASE_SENDER_ID");
            if (!TextUtils.isEmpty(sender_id)) {
                FirebaseInstanceId.getInstance().deleteToken(sender_id, "FCM");
            }
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
