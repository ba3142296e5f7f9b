/*
 * Sends the given push-messaging token and the device id to the server in the background, but only
 * when a non-empty authentication token is already stored in shared preferences. doInBackground
 * builds the request and hands it to ApiRequester.Request along with a listener. Only a successful
 * response writes a saved flag to preferences; errors and failures are just logged. The task's own
 * result is always null, and the pre and post hooks do nothing beyond the base class.
 */
package dev.ralvilin.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;

import retrofit2.Call;

public class SaveFireBaseTokenAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private String fireBaseToken, errorMsg;

    public SaveFireBaseTokenAsyncTask(Context context, String fireBaseToken){
        this.context = context;
        this.fireBaseToken = fireBaseToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try{
            // A missing or empty stored authentication token means the user is not signed in; the
            // request is then skipped and nothing is logged.
            boolean isAuthenToken = !TextUtils.isEmpty(SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN"));
            if(isAuthenToken && !TextUtils.isEmpty(fireBaseToken)){
                String deviceId = AppUtils.getDeviceId(context);
                Call<ObjectResponse> req = ApiRequester.getService().saveFireBaseToken(deviceId, fireBaseToken);
                ApiRequester.Request(req, ObjectResponse.class, new ResponseAsyncListener<ObjectResponse>() {
                    @Override
                    public void OnSuccess(ObjectResponse response) {
                        try{
                            // The saved flag is only ever set to true here; failed requests leave
                            // it untouched.
                            SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ralvilin.IS_FIREBASE_TOKEN_SAVED", true);
                            Log.i(TAG, "FIREBASE TOKEN SAVED");
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void OnError(String message) {
                        Log.e(TAG, message);
                    }

                    @Override
                    public void OnFailure(String message, Throwable t) {
                        Log.e(TAG, message);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Every path returns null, so onPostExecute receives no outcome; the result is visible
        // only through the preference flag and the log.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

}
