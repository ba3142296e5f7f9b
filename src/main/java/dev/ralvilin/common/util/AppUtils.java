/*
 * Static helpers grouped in one class: toasts and logs, starting screens and services, locale,
 * device state and clearing stored data. Every screen start builds its Intent through
 * createIntent, so a null Bundle always means an Intent without extras. getLocaleCode feeds
 * getLocale, and switchLocale pushes a language into the default locale and into Resources. The
 * system-service queries answer false when the service or its data is null rather than throwing.
 * The one piece of shared state is screenWidth: it stays 0 until calculateScreenDimension has run,
 * so that call must come before getScreenWidth.
 */
package dev.ralvilin.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import dev.ralvilin.SplashScreenActivity;
import dev.ralvilin.common.AppConstant;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: toasts and logs, starting screens and services, locale, device state.
 */
public class AppUtils {

    /**
     * Shared tag for logI and logE, so both levels can be filtered together in logcat.
     */
    private static final String TAG = "THGPS";

    /**
     * Pixel width from the last calculateScreenDimension call, 0 before any call; it does not
     * follow later rotations by itself.
     */
    private static int screenWidth;

    public static void showToast(Context context, String message) {
        // Toast.LENGTH_LONG is used when no duration is given.
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A null message is logged as "null"; Log itself rejects null.
     */
    public static void logI(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logE(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void startNewActivity(Activity activity, Class<?> activityClass) {
        // A null bundle makes createIntent skip putExtras.
        startNewActivity(activity, activityClass, null);
    }

    public static void startNewActivity(Activity activity, Class<?> activityClass, Bundle bundle) {
        activity.startActivity(createIntent(activity, activityClass, bundle));
    }

    public static void startNewActivityWithFinish(Activity activity, Class<?> activityClass) {
        // The new screen is started before the current one is finished, so Back from the new
        // screen does not lead to the old one.
        activity.startActivity(createIntent(activity, activityClass, null));
        activity.finish();
    }

    public static void startNewActivityWithResult(Activity activity, Class<?> activityClass, Bundle bundle, int requestCode) {
        // The result arrives in the calling activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(createIntent(activity, activityClass, bundle), requestCode);
    }

    /**
     * Starts the screen as the only one of a new task: every screen open before it is finished.
     */
    public static void startNewActivityWithClearActivity(Activity activity, Class<?> activityClass, Bundle bundle) {
        Intent intent = createIntent(activity, activityClass, bundle);
        // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static Intent createIntent(Context context, Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Starts the app again from the splash screen on a cleared task; the splash then routes by
     * the stored mode.
     */
    public static void restartApp(Activity activity) {
        startNewActivityWithClearActivity(activity, SplashScreenActivity.class, null);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Services are matched by fully qualified class name; Integer.MAX_VALUE asks for the
            // whole list rather than a capped number.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startService(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public static void stopService(Context context, Class<?> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }

    /**
     * "th" when the context's resources are in Thai, otherwise "en".
     */
    public static String getLocaleCode(Context context) {
        // Only the language part is compared, so a Thai locale of any country gives "th", and
        // every other language, such as "ja", falls back to "en".
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null && AppConstant.LOCALE_TH.equals(locale.getLanguage())) {
            return AppConstant.LOCALE_TH;
        }
        return AppConstant.LOCALE_EN;
    }

    /**
     * Locale.ENGLISH itself for English, so callers may compare by reference.
     */
    public static Locale getLocale(Context context) {
        if (AppConstant.LOCALE_EN.equals(getLocaleCode(context))) {
            return Locale.ENGLISH;
        }
        // A new object is built on each call, so a Thai locale must be compared with equals, not
        // by reference.
        return new Locale(AppConstant.LOCALE_TH, "TH");
    }

    /**
     * Applies the language to the default locale and to the resources of the context and of the
     * application. Screens already shown keep their texts until they are created again.
     */
    public static void switchLocale(Context context, String localeCode) {
        // Any code other than English becomes a language-only Locale, for example "th" gives
        // Locale("th") with no country, unlike getLocale, which adds "TH".
        Locale locale = AppConstant.LOCALE_EN.equals(localeCode) ? Locale.ENGLISH : new Locale(localeCode);
        Locale.setDefault(locale);
        updateResourcesLocale(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        // The second update is skipped when the context already shares the application's Resources
        // object, since one update covers both.
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateResourcesLocale(appContext.getResources(), locale);
        }
    }

    private static void updateResourcesLocale(Resources resources, Locale locale) {
        // A copy is changed rather than the live configuration, and updateConfiguration then
        // applies it together with the current display metrics.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * True when this app's process is in the foreground.
     */
    public static boolean isAppVisible(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked. The importance must
            // be exactly FOREGROUND, so a visible but not foreground process gives false.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location alone gives false.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // isConnected reports a connected network, not that a server can be reached.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getApplicationVersionNumber(Context context) {
        try {
            // A package that cannot be found gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * dp to pixels, rounded down.
     */
    public static int convertSizeToDP(Context context, float size) {
        // The cast truncates: 3 dp at density 1.5 is 4.5, which gives 4 pixels, while 10 dp gives
        // 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    public static void calculateScreenDimension(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels follows the orientation at the time of the call.
        screenWidth = metrics.widthPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void clearAllFocus(Activity activity) {
        View focused = activity.getCurrentFocus();
        // When no view has focus, nothing is done.
        if (focused != null) {
            focused.clearFocus();
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The given view's window token selects which window's keyboard is hidden.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Wipes the preferences file of that name (the session, user and filters) and the app's cache
     * directory.
     */
    public static void clearAppCache(Context context, String prefName) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the preferences are cleared on disk before the cache
        // files are deleted and before the method returns.
        prefs.edit().clear().commit();
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory, or a listing that fails, leaves nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Directories are emptied first because File.delete only removes a directory that
                // is empty; the cache directory itself is kept.
                if (child.isDirectory()) {
                    deleteChildren(child);
                }
                child.delete();
            }
        }
    }
}
