/*
 * Reacts to the GPS switch when location providers change. When GPS is turned off while the app is
 * visible, it asks the shared LocationTracker to run its settings check again. When GPS is turned
 * on, it refreshes the stored last location. Any exception, including one from a missing intent
 * action, is caught and ignored.
 */
package dev.ralvilin.plugin.gpstracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import dev.ralvilin.common.Controller;
import dev.ralvilin.common.util.AppUtils;

public class GpsReceiver extends BroadcastReceiver {
    public static final String PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().matches(PROVIDERS_CHANGED)) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                LocationTracker locationTracker = Controller.getInstance().getLocationTracker();
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Log.i("[GPSReceiver]", " GPS TOGGLE DISABLED");
                    // The settings check can end in a resolution dialog shown on the tracker's
                    // activity, so it runs only while the app is visible.
                    if (AppUtils.isAppVisible(context) && locationTracker != null) {
                        locationTracker.checkLocationEnabled();
                    }
                } else {
                    Log.i("[GPSReceiver]", " GPS TOGGLE ENABLED");
                    if (locationTracker != null) {
                        locationTracker.getLocation();
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
