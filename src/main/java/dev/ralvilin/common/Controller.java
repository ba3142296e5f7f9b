/*
 * Application subclass that initialises shared helpers once per process and exposes itself through
 * a static getInstance. It also keeps one LocationTracker reused across activities. onCreate
 * stores the instance first, then sets up Contextor, preferences, screen size, date and number
 * helpers and time4j. It then reads app.properties and sets crash collection from its IS_DEV flag.
 */
package dev.ralvilin.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessaging;

import dev.ralvilin.common.util.AppUtils;
import dev.ralvilin.common.util.DateUtils;
import dev.ralvilin.common.util.FilesUtils;
import dev.ralvilin.common.util.NumberUtils;
import dev.ralvilin.common.util.PropertiesUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.plugin.gpstracker.LocationTracker;

import java.io.File;
import java.util.Properties;

import net.time4j.android.ApplicationStarter;

public class Controller extends Application {

    private static final String APP_PACKAGE = "dev.ralvilin";

    public static final String TAG = Controller.class.getSimpleName();

    private static Controller mInstance;

    private LocationTracker locationTracker;

    private Properties properties;

    @Override
    public void onCreate() {
        // Stored before any helper runs, because AppProperties calls Controller.getInstance when
        // it loads.
        mInstance = this;
        Contextor.getInstance().init(this);
        SharedPreferenceUtils.init(this, APP_PACKAGE);
        AppUtils.calculateScreenDimension(mInstance);    // calculate and set screen size
        DateUtils.initial(mInstance);
        NumberUtils.initial(mInstance);
        ApplicationStarter.initialize(this, true);

        // Reads its own copy of app.properties, separate from AppProperties, and
        // checkFirebaseCrash uses it.
        this.properties = PropertiesUtils.readPropertiesFile(Contextor.getInstance().getContext(), AppConstant.PROPERTIES_FILE_NAME);
        this.checkFirebaseCrash();

        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load during start-up.
        MultiDex.install(this);
    }

    public void checkFirebaseCrash() {
        String isDev = PropertiesUtils.getProperty(this.properties, AppConstant.PROPERTIES_KEY_API_IS_DEV);
        // "true" in any case disables crash collection, and every other value enables it.
        if (isDev.equalsIgnoreCase("true")) {
            FirebaseCrash.setCrashCollectionEnabled(false);
        }
        else {
            FirebaseCrash.setCrashCollectionEnabled(true);
        }
    }

    public static synchronized Controller getInstance() {
        return mInstance;
    }

    /**
     * The first call creates the tracker for the activity. Later calls rebind the same tracker to
     * the new activity.
     */
    public synchronized void initLocationTracker(AppCompatActivity activity) {
        if (this.locationTracker == null) {
            this.locationTracker = new LocationTracker(activity);
        }
        else {
            this.locationTracker.setActivity(activity);
        }
    }

    /**
     * Null until initLocationTracker has been called.
     */
    public LocationTracker getLocationTracker() {
        return this.locationTracker;
    }

    /**
     * Creates the root, temp and db directories. The .nomedia file goes in temp only if temp then
     * exists. Any exception is logged and swallowed.
     */
    public static void initialAppDirectory() {
        try {
            FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
            FilesUtils.createDirectory(AppConstant.DIR_APP_TMP);
            FilesUtils.createDirectory(AppConstant.DIR_APP_DB);
            File tempFolder = new File(AppConstant.DIR_APP_TMP);
            if (tempFolder.exists()) {
                FilesUtils.createFile(AppConstant.FILE_NO_MEDIA, AppConstant.DIR_APP_TMP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeFireBase() {
        FirebaseMessaging.getInstance().subscribeToTopic("TEST_THGPS_NOTIFY");

        String topicSubscribe = "TEST_THGPS_NOTIFY";
        Log.e(TAG, "SUBSCRIBE TO : " + topicSubscribe);
    }
}
