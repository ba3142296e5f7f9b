/*
 * Keeps a fused-location connection through Google Play services and saves the device position as
 * a "lat,lng" string under the preference key dev.ralvilin.LAST_LOCATION. Building the object
 * creates the client and starts connecting it. onConnected then reads the last known fix and, if
 * fine-location permission is granted, subscribes to periodic updates, which onLocationChanged
 * writes to the same key. checkLocationEnabled asks the settings API whether the request can be
 * met. onResult then either reads the location or, when an activity is set, shows the system
 * dialog for turning location on.
 */
package dev.ralvilin.plugin.gpstracker;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import dev.ralvilin.common.util.SharedPreferenceUtils;

public class LocationTracker implements ResultCallback<LocationSettingsResult>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private final static String TAG = "LocationTracker";
    /**
     * Preferred update interval of one minute (60,000 ms); updates may arrive as often as
     * FASTEST_INTERVAL, which is every 20,000 ms.
     */
    private static final int REQUEST_INTERVAL = 1 * 60 * 1000;//ms
    private static final int FASTEST_INTERVAL = 20 * 1000; //ms
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private PendingResult<LocationSettingsResult> pendingResult;
    /**
     * Stays null when the object is built from a plain Context; onResult then cannot show the
     * resolution dialog until setActivity supplies an activity.
     */
    private AppCompatActivity activity;
    private Context context;

    public LocationTracker(AppCompatActivity activity) {
        this.activity = activity;
        this.context = activity;
        init();
    }

    public LocationTracker(Context context) {
        this.context = context;
        init();
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Only later permission checks use the new context; the client built in init keeps the context
     * it was created with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private void init() {
        googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // connect returns at once, and the result arrives later through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(REQUEST_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // setAlwaysShow(true) asks the settings check to always offer the dialog for turning
        // location on.
        builder.addLocationRequest(locationRequest).setAlwaysShow(true);
        locationSettingsRequest = builder.build();
    }

    public void checkLocationEnabled() {
        if (googleApiClient != null && locationRequest != null) {
            // The check finishes asynchronously and reports back to onResult on this object.
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);
            pendingResult.setResultCallback(this);
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        // Runs when the check from checkLocationEnabled completes; SETTINGS_CHANGE_UNAVAILABLE and
        // any other code change nothing.
        Status status = result.getStatus();
        result.getLocationSettingsStates();
        switch (status.getStatusCode()) {
            // SUCCESS means the current settings already meet the request, so the last location is
            // read and stored straight away.
            case LocationSettingsStatusCodes.SUCCESS:
                getLocation();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    if (activity != null) {
                        // The user's answer in this system dialog goes to the activity's
                        // onActivityResult under request code 1000, not to this class.
                        status.startResolutionForResult(activity, 1000);
                    }
                } catch (IntentSender.SendIntentException e) {
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine-location permission nothing is requested here, and the client stays
        // connected but idle.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Reads the fused provider's last known fix, stores it as "lat,lng" and returns it; for
     * example, 52.52 and 13.405 give "52.52,13.405". Returns null when there is no client, when
     * permission is not granted, when no fix is cached yet, or when the call throws.
     */
    public String getLocation() {
        if (googleApiClient != null) {
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (mLastLocation != null) {
                        double lat = mLastLocation.getLatitude();
                        double lng = mLastLocation.getLongitude();
                        String latLng = lat + "," + lng;
                        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.LAST_LOCATION",latLng);
                        Log.d(TAG, " LAST LOCATION : " + latLng);
                        return latLng;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites the same preference key, so only the newest position is kept.
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        String latLng = lat + "," + lng;

        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.LAST_LOCATION",latLng);
        Log.d(TAG, " LAST LOCATION : " + latLng);
    }

    /**
     * Returns the distance in metres between two "lat,lng" strings using Location.distanceTo, or
     * -1.0 when either string is empty, so "no input" can be told apart from a real zero distance.
     * Each string must hold two numeric parts split by a comma; parsing errors are passed on to
     * the caller.
     */
    public static float calculateDistance(String locationA, String locationB) {
        float distance = -1.0f;

        if (!TextUtils.isEmpty(locationA) && !TextUtils.isEmpty(locationB)) {
            String[] locationA_array = locationA.split(",");
            String[] locationB_array = locationB.split(",");
            Location locationStart = new Location("A");
            locationStart.setLatitude(Double.parseDouble(locationA_array[0]));
            locationStart.setLongitude(Double.parseDouble(locationA_array[1]));
            Location locationEnd = new Location("B");
            locationEnd.setLatitude(Double.parseDouble(locationB_array[0]));
            locationEnd.setLongitude(Double.parseDouble(locationB_array[1]));

            distance = locationStart.distanceTo(locationEnd);
        }

        return distance;
    }
}
