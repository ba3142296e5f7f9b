/*
 * Base for the app's screens. Before InitialActivity's shared setup runs, it checks runtime
 * permissions, creates the app directory when storage access is granted and starts the
 * location-sending service if needed. Each resume checks location settings when GPS permission is
 * held, and uploads the Firebase token while a saved flag is unset. Permission results go through
 * PermissionManager, and a newly granted phone-state or storage permission triggers the token
 * upload or directory creation that was skipped earlier.
 */
package dev.ralvilin.common.activity;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import dev.ralvilin.async.SaveFireBaseTokenAsyncTask;
import dev.ralvilin.common.Controller;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.BeanUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.manager.PermissionManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;
import dev.ralvilin.service.app.PacJobSendLocationService;

import java.util.Map;

public abstract class BaseActivity extends InitialActivity {

    /**
     * Created first in onCreate; while it is still null, onRequestPermissionsResult falls back to
     * the superclass.
     */
    private PermissionManager permissionManager;
    /**
     * Result of checkRequiredPermission taken once at creation; it is not refreshed when
     * permissions change later.
     */
    private boolean isAllPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These steps run before super.onCreate, so they happen ahead of InitialActivity's locale,
        // Crashlytics, Contextor and location tracker setup.
        permissionManager = new PermissionManager(BaseActivity.this);
        isAllPermissionGranted = permissionManager.checkRequiredPermission();
        if(permissionManager.isStoragePermissionGranted())
            Controller.initialAppDirectory();
        checkServices();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The tracker was created by InitialActivity.onCreate; the check is skipped without GPS
        // permission.
        if(permissionManager.isGpsPermissionGranted())
            Controller.getInstance().getLocationTracker().checkLocationEnabled();

        checkFireBaseTokenIsSaved();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Without a manager the result goes straight to the superclass; with one, any failure is
        // printed and sent to Crashlytics rather than thrown.
        if(permissionManager != null) {

            try {
                permissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);

                // An empty mapping hands the result to the superclass instead of acting on it.
                Map<String, Boolean> resultMapping = permissionManager.mappingPermissionResult(permissions, grantResults);

                if (BeanUtils.isNotEmpty(resultMapping)) {
                    // A permission triggers its follow-up only when its entry passes
                    // BeanUtils.isNotEmpty and is true.
                    if (BeanUtils.isNotEmpty(resultMapping.get(Manifest.permission.READ_PHONE_STATE)) &&
                            resultMapping.get(Manifest.permission.READ_PHONE_STATE))
                        checkFireBaseTokenIsSaved();


                    if (BeanUtils.isNotEmpty(resultMapping.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                            resultMapping.get(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        Controller.initialAppDirectory();

                }else{
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public static LocationTracker getLocationTracker(){
       return Controller.getInstance().getLocationTracker();
    }

    /**
     * Does nothing once the preference flag is true. Otherwise it reads the current token and
     * saves it on the thread pool executor, so the task runs in parallel rather than on the serial
     * default AsyncTask queue; errors are only printed.
     */
    private void checkFireBaseTokenIsSaved() {
        if (!SharedPreferenceUtils.getInstance().getBooleanPreferences("dev.ralvilin.IS_FIREBASE_TOKEN_SAVED")) {
            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                SaveFireBaseTokenAsyncTask saveFireBaseTokenAsyncTask = new SaveFireBaseTokenAsyncTask(BaseActivity.this, token);
                saveFireBaseTokenAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkServices() {
        try {
            // The service is started only when AppUtils reports it is not running, so repeated
            // screen creations do not start it twice.
            if (!AppUtils.isServiceRunning(BaseActivity.this, PacJobSendLocationService.class)) {
                AppUtils.startService(BaseActivity.this, PacJobSendLocationService.class);
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }




}
