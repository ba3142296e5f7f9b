/*
 * Reports a driver's or vendor's position to the server once a minute while the service runs. Each
 * start checks login and role, replaces any running timer, prepares the location tracker and
 * schedules a fresh task. Each tick checks network, GPS, login and role again, then reads the
 * tracker and posts the location with the user's object id and type. The timer and the tracker are
 * the state shared by start, tick and destroy. On destroy the timer is cancelled and a restart
 * broadcast is sent.
 */
package dev.ralvilin.service.app;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import dev.ralvilin.R;
import dev.ralvilin.api.ApiRequester;
import dev.ralvilin.api.listener.ResponseAsyncListener;
import dev.ralvilin.api.model.response.ObjectResponse;
import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.manager.UserManager;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class PacJobSendLocationService extends Service {

    private LocationTracker locationTracker;

    /**
     * One minute in milliseconds, 1000 * 60 = 60000, used as the period between ticks.
     */
    private static final int SERVICE_INTERVAL = 1000 * 60;
    /**
     * Created on each setup and cancelled by stopTimerTask; its background thread runs every tick.
     */
    private Timer timer;
    private TimerTask timerTask;

    public PacJobSendLocationService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logI("[SERVICE] PacJobSendLocationService : started.");
        setupService();
        // Sticky, so the system may recreate the service after killing it and call this again,
        // which re-runs setupService; the intent is never read, so a null intent on restart does
        // no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logI("[SERVICE] PacJobSendLocationService : destroyed !");
        // The timer is cancelled first so this instance stops ticking before the restart broadcast
        // with this action goes out.
        Intent broadcastIntent = new Intent("dev.ralvilin.PacJobSendLocationRestartSensor");
        stopTimerTask();
        sendBroadcast(broadcastIntent);
    }

    private void setupService() {
        // A user who is not logged in, or is neither driver nor vendor, gets no timer, so the
        // service sends nothing.
        if (UserManager.getInstance().isLoggedIn()) {
            if (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()) {
                // A second start replaces the running timer instead of adding one.
                stopTimerTask();
                timer = new Timer();

                initialGPSTracker();

                // A TimerTask can be scheduled only once, so each setup builds a new task for the
                // new timer.
                initializeTimerTask();

                //schedule the timer to run immediately, then every SERVICE_INTERVAL milliseconds
                timer.schedule(timerTask, 0, SERVICE_INTERVAL);
            }
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                processService();
            }
        };
    }

    //Init GPS TraCker Plugin
    public void initialGPSTracker() {
        // Without fine-location permission, or with GPS off, the tracker is left as it was,
        // possibly null. An existing tracker is kept and only gets this service as its context.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (AppUtils.isGPSEnabled(this)) {
                if (locationTracker == null) {
                    locationTracker = new LocationTracker(this);
                } else {
                    locationTracker.setContext(this);
                }
            }
        }
    }

    /**
     * Runs on the timer's thread every minute, not on the main thread, and rechecks every
     * condition on each tick because login, role, network and GPS can change between ticks.
     */
    private void processService() {

        // With no network the tick only writes a log line; the next tick tries again.
        if (AppUtils.isInternetAvailable(this)) {
            if (!AppUtils.isGPSEnabled(this)) {
                try {
                    AppUtils.logI("[SERVICE][" + PacJobSendLocationService.class.getSimpleName() + "] [sendLocationForNotificationZoneByJob] ERROR => GPS Not Enabled");
                    // The timer thread has no looper, so the toast is shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PacJobSendLocationService.this, getString(R.string.alert_gps_required), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception ex) {
                }
            } else {
                if (UserManager.getInstance().isLoggedIn()) {
                    if (UserManager.getInstance().isDriver() || UserManager.getInstance().isVendor()) {
                        try {
                            // If re-init still leaves the tracker null, because permission or GPS
                            // is missing, the getLocation call throws and the catch below logs it
                            // to Crashlytics.
                            if (locationTracker == null) {
                                //Re-Init
                                initialGPSTracker();
                            }
                            String location = locationTracker.getLocation();
                            // An empty location string sends nothing this tick.
                            if (!TextUtils.isEmpty(location)) {
                                int objectId = UserManager.getInstance().getObjectId();
                                // An object id of -1 sends nothing.
                                if (objectId != -1) {
                                    // Type 0 is sent for a driver and 1 for a vendor; a user who
                                    // is both is sent as 1.
                                    int objectType = 0;
                                    if (UserManager.getInstance().isVendor()) {
                                        objectType = 1;
                                    }
                                    Call<ObjectResponse> req = ApiRequester.getService().sendLocationForNotificationZoneByJob(objectId, objectType, location);
                                    AppUtils.logI("[SERVICE][" + PacJobSendLocationService.class.getSimpleName() + "] [sendLocationForNotificationZoneByJob] Sending Data [LOCATION => " + location + "]");
                                    // The reply is only logged: success, error and failure change
                                    // no state and trigger no retry before the next tick.
                                    ApiRequester.Request(req, null, new ResponseAsyncListener<Boolean>() {
                                        @Override
                                        public void OnSuccess(Boolean aBoolean) {
                                            AppUtils.logI("[SERVICE][" + PacJobSendLocationService.class.getSimpleName() + "] [sendLocationForNotificationZoneByJob] Sent OK ");
                                        }

                                        @Override
                                        public void OnError(String message) {
                                            AppUtils.logI("[SERVICE][" + PacJobSendLocationService.class.getSimpleName() + "] [sendLocationForNotificationZoneByJob] ERROR => " + message);
                                        }

                                        @Override
                                        public void OnFailure(String message, Throwable t) {
                                            AppUtils.logI("[SERVICE][" + PacJobSendLocationService.class.getSimpleName() + "] [sendLocationForNotificationZoneByJob] FAIL => " + message);
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }
                }
            }
        } else {
            AppUtils.logI("[SERVICE][" + PacJobSendLocationService.class.getSimpleName() + "] [sendLocationForNotificationZoneByJob] ERROR => Internet Not Available");
        }
    }

    /**
     * cancel drops all scheduled runs, and a tick that is already running still finishes. Nulling
     * the field makes a second call do nothing.
     */
    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


}
