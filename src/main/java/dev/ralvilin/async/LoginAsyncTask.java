/*
 * Logs a user in, saves the session to shared preferences, then restarts the app. doInBackground
 * first picks the API server: IS_DEV in app.properties selects API_DEV_DOMAIN, otherwise the
 * user-server service is asked which server belongs to the username. Once the server is stored,
 * login posts the credentials with the device locale, saves the token, the optional API URL and
 * the user profile, sets the app mode, and starts a separate task that registers the Firebase
 * token. Each request callback reports by calling onPostExecute with true or false itself, while
 * the framework's own call receives null and returns early.
 */
package dev.ralvilin.async;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.Login;
import dev.ralvilin.api.model.UserServer;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.PropertiesUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;

import java.util.Properties;

import retrofit2.Call;

public class LoginAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

    private AppCompatActivity activity;
    private String username;
    private String password;
    private int mode;

    // error handler
    private String errorMsg;

    private Properties properties;

    public LoginAsyncTask(AppCompatActivity activity, String username, String password, int mode) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.authenticating), false);
        // Loaded here on the UI thread, so the file is read before doInBackground needs it.
        properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), "app.properties");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The flag is compared with equalsIgnoreCase, so "TRUE" also counts. In both branches the
        // server is stored before login runs.
        if (PropertiesUtils.getProperty(properties, "IS_DEV").equalsIgnoreCase("true")) {
            SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.API_SERVER", PropertiesUtils.getProperty(properties, "API_DEV_DOMAIN"));
            login(username, password);
        } else {
            // The username alone picks the server. A reply without a server URL is treated as
            // user-not-found, not as a network error.
            Call<ObjectResponse> call = ApiRequester.getUserServerService().checkServer(username);
            ApiRequester.Request(call, UserServer.class, new ResponseAsyncListener<UserServer>() {
                @Override
                public void OnSuccess(UserServer response) {
                    if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getUserServerUrl())) {
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.API_SERVER", response.getUserServerUrl());
                        login(username, password);
                    } else {
                        errorMsg = activity.getString(R.string.error_user_not_found);
                        onPostExecute(false);
                    }
                }

                @Override
                public void OnError(final String message) {
                    errorMsg = message;
                    onPostExecute(false);
                }

                @Override
                public void OnFailure(final String message, Throwable t) {
                    errorMsg = message;
                    onPostExecute(false);
                }
            });
        }
        // Null marks the framework's own onPostExecute call as carrying no result. The real result
        // comes from the callbacks.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {

        if (isSuccess == null) {
            return;
        }

        // Reached only with a real result, so the dialog from onPreExecute is closed here.
        DialogUtils.dismissProgressDialog();

        if (!isSuccess) {
            // With an empty error message the dialog just closes and no alert is shown.
            if (!TextUtils.isEmpty(errorMsg)) {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), errorMsg);
            }
        } else {
            // Success shows no message; the app is restarted instead.
            AppUtils.restartApp(activity);
        }
        super.onPostExecute(isSuccess);

    }

    /**
     * Must run only after a server has been stored. It is called directly in dev mode and from the
     * checkServer success callback otherwise.
     */
    private void login(String username, String password) {
        String locale = AppUtils.getLocaleCode(activity);
        Call<ObjectResponse> login = ApiRequester.getService().login(username, password, locale);
        ApiRequester.Request(login, Login.class, new ResponseAsyncListener<Login>() {
            @Override
            public void OnSuccess(Login response) {
                // A reply without a token counts as a failed login, even when the request itself
                // succeeded.
                if (BeanUtils.isNotNull(response) && !TextUtils.isEmpty(response.getToken())) {
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.AUTHEN_TOKEN", response.getToken());

                    // URL_API is written only when the reply names an API, so any earlier stored
                    // value stays otherwise.
                    if (BeanUtils.isNotEmpty(response.getApi())) {
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.URL_API", response.getApi());
                    }

                    // Without user data, the profile, mode and Firebase registration are all
                    // skipped, yet the login still counts as a success.
                    if (BeanUtils.isNotEmpty(response.getUserData())) {
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.USER_NAME", response.getUserData().getName());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.USER_USERNAME", response.getUserData().getUsername());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.USER_GROUP", response.getUserData().getUserGroupId());
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.USER_ZONE", response.getUserData().getZoneName());
                        // Object ids of zero or less are stored as -1; for example, 0 becomes -1
                        // and 42 stays 42.
                        SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.USER_OBJECT_ID", response.getUserData().getObjectId() > 0 ? response.getUserData().getObjectId() : -1);
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.USER_OBJECT_LICENSE", response.getUserData().getObjectLicensePlate());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ralvilin.USER_IS_PAC_JOB", response.getUserData().isPacjobUser());
                        SharedPreferenceUtils.getInstance().setBooleanPreferences("dev.ralvilin.USER_IS_VENDOR", response.getUserData().isVendorUser());

                        // An explicit pac-job mode wins. Otherwise pac-job or vendor users, or the
                        // groups driver, shipping and vendor, get pac-job mode, and everyone else
                        // gets vehicle mode. For example, group "admin" with both flags false gets
                        // APP_MODE_VEHICLE.
                        if (mode == AppConstant.APP_MODE_PACJOB) {
                            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.CURRENT_MODE", AppConstant.APP_MODE_PACJOB);
                        } else if (response.getUserData().isPacjobUser()
                                || response.getUserData().isVendorUser()
                                || "driver".equals(response.getUserData().getUserGroupId())
                                || "shipping".equals(response.getUserData().getUserGroupId())
                                || "vendor".equals(response.getUserData().getUserGroupId())) {
                            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.CURRENT_MODE", AppConstant.APP_MODE_PACJOB);
                        } else {
                            SharedPreferenceUtils.getInstance().setIntPreferences("dev.ralvilin.CURRENT_MODE", AppConstant.APP_MODE_VEHICLE);
                        }

                        // save firebase token
                        saveFireBaseToken();
                    }

                    onPostExecute(true);
                } else {
                    errorMsg = activity.getString(R.string.error_cannot_login);
                    onPostExecute(false);
                }
            }

            @Override
            public void OnError(final String message) {
                errorMsg = message;
                onPostExecute(false);
            }

            @Override
            public void OnFailure(final String message, Throwable t) {
                errorMsg = message;
                onPostExecute(false);
            }
        });
    }

    /**
     * Stores the current Firebase token and sends it to the server in its own task on the
     * thread-pool executor. If no token is available yet, nothing is stored or sent.
     */
    private void saveFireBaseToken() {
        try {
            String fireBaseToken = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(fireBaseToken)) {
                SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.FIREBASE_TOKEN", fireBaseToken);
                SaveFireBaseTokenAsyncTask saveFireBaseTokenAsyncTask = new SaveFireBaseTokenAsyncTask(activity, fireBaseToken);
                saveFireBaseTokenAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            // A failure here is only printed, and the login still reports success.
            e.printStackTrace();
        }
    }
}
