/*
 * Builds Google Maps web URLs from caller-supplied place strings and opens them with an
 * ACTION_VIEW intent, which Android hands to the Maps app or a browser. A separate helper measures
 * the distance between two "lat,lng" strings. Each launcher starts from one of the three base URIs
 * and appends its own query parameters. A launcher does nothing when a required string is empty.
 * The distance helper never throws and returns 0.0 for missing or malformed input.
 */
package dev.ralvilin.plugin.googlemap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

public class GoogleMapManager {
    /**
     * The base URIs already carry api=1, and the directions one also fixes driving mode, so each
     * launcher only appends further parameters that start with "&".
     */
    public static final String GOOGLE_MAP_DIRECTION_URI = "https://www.google.com/maps/dir/?api=1&travelmode=driving";
    public static final String GOOGLE_MAP_LOCATION_URI = "https://www.google.com/maps/search/?api=1";
    public static final String GOOGLE_MAP_STREET_VIEW_URI = "https://www.google.com/maps/@?api=1&map_action=pano";

    public static void launchGoogleMapAppWithNavigation(@NonNull Activity activity, @NonNull String start, @NonNull String end) {
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            String strUri = GOOGLE_MAP_DIRECTION_URI;
            // dir_action=navigate is the only difference from launchGoogleMapAppWithDirection; it
            // asks Maps to start navigation instead of showing the route.
            strUri += "&dir_action=navigate";
            strUri += "&origin=" + start;
            strUri += "&destination=" + end;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            activity.startActivity(intent);
        }
    }

    public static void launchGoogleMapAppWithDirection(@NonNull Activity activity, @NonNull String start, @NonNull String end) {
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            String strUri = GOOGLE_MAP_DIRECTION_URI;
            strUri += "&origin=" + start;
            strUri += "&destination=" + end;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            activity.startActivity(intent);
        }
    }

    public static void launchGoogleMapAppWithLocation(@NonNull Activity activity, @NonNull String location) {
        if (!TextUtils.isEmpty(location)) {
            String strUri = GOOGLE_MAP_LOCATION_URI;
            // The location text goes into the query parameter as given, so it can be an address or
            // a "lat,lng" pair.
            strUri += "&query=" + location;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            activity.startActivity(intent);
        }
    }

    public static void launchGoogleStreetView(@NonNull Activity activity, @NonNull String location) {
        // A heading of 0 points the panorama camera north.
        launchGoogleStreetView(activity, location, 0);
    }

    public static void launchGoogleStreetView(@NonNull Activity activity, @NonNull String location, int heading) {
        if (!TextUtils.isEmpty(location)) {
            String strUri = GOOGLE_MAP_STREET_VIEW_URI;
            strUri += "&viewpoint=" + location;
            strUri += "&heading=" + heading;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            activity.startActivity(intent);
        }
    }

    /**
     * Returns the great-circle distance in metres between two "lat,lng" strings; for example "0,0"
     * and "0,1" give about 111 km. Returns 0.0 when either string is empty or does not split into
     * exactly two parts (for example "1,2,3"). It also returns 0.0 when a part is not a number,
     * and in that case the exception is printed and sent to Crashlytics instead of being thrown.
     */
    public static double calculateDistanceBetween(String from, String to) {
        double distance = 0.0;
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            try {
                String[] fromArray = from.split(",");
                String[] toArray = to.split(",");
                if (fromArray.length == 2 && toArray.length == 2) {
                    LatLng fromLatLng = new LatLng(Double.parseDouble(fromArray[0]), Double.parseDouble(fromArray[1]));
                    LatLng toLatLng = new LatLng(Double.parseDouble(toArray[0]), Double.parseDouble(toArray[1]));
                    distance = SphericalUtil.computeDistanceBetween(fromLatLng, toLatLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return distance;
    }

}
