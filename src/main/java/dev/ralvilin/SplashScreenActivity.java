/*
 * Decides where the app starts. If a stored auth token exists, it waits 300 ms and opens the
 * PacJob, vehicle history or vehicle screen according to the saved mode. Otherwise it deletes the
 * Firebase instance in the background, waits 1000 ms, clears the launcher badge and opens login. A
 * PermissionManager created in onCreate receives permission results, and each resume creates the
 * app directory once storage permission is granted.
 */
package dev.ralvilin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import dev.ralvilin.async.DeleteFireBaseInstanceAsyncTask;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.Controller;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.manager.PermissionManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashScreenActivity extends AppCompatActivity {

    // permission
    private PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // init "Permission Manager"
        // check and request permission from activity.
        permissionManager = new PermissionManager(this);
    }

    @Override
    protected void onResume() {

        // init my app directory if permission granted.
        if(permissionManager.isStoragePermissionGranted()){
            Controller.initialAppDirectory();
        }

        super.onResume();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Handler handler = new Handler();

        String authToken = SharedPreferenceUtils.getInstance().getStringPreferences("dev.ralvilin.AUTHEN_TOKEN");

        // Any non-empty token counts as logged in; its validity is not checked here.
        if (BeanUtils.isNotEmpty(authToken)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    int currentMode = SharedPreferenceUtils.getInstance().getIntPreferences("dev.ralvilin.CURRENT_MODE");

                    // Any mode other than PacJob or vehicle history falls through to the vehicle
                    // screen.
                    if(currentMode==AppConstant.APP_MODE_PACJOB){
                        // PacJob Activity
                        AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, PacJobActivity.class, null);
                    }else if(currentMode==AppConstant.APP_MODE_VEHICLE_HISTORY){
                        // History Activity
                        AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, VehicleHistoryActivity.class, null);
                    }else{
                        // Main Activity
                        AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, VehicleActivity.class, null);
                    }
                }
            }, 300);
        } else {

            // Delete Firebase instance.
            DeleteFireBaseInstanceAsyncTask deleteFireBaseInstanceAsyncTask = new DeleteFireBaseInstanceAsyncTask();
            // Running on the thread pool keeps the deletion from holding up the delayed jump to
            // login.
            deleteFireBaseInstanceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // reset Badge.
                    ShortcutBadger.applyCount(Contextor.getInstance().getContext(), 0);

                    AppUtils.startNewActivityWithClearActivity(SplashScreenActivity.this, LoginActivity.class, null);
                }
            }, 1000);
        }
    }

    // permission , on request permission result ----------------------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the manager when it exists; they reach the default handler only if
        // onCreate has not yet set it.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //----------------------------------------------------------------------------
}
