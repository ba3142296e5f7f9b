// Stand-in for Play services' FusedLocationProviderApi: fuses the fixes of Android's own GPS and
// network providers instead of asking Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * Returns the newest last known fix of the GPS and network providers, or null when neither has
     * one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Registers with the network provider, and the GPS provider for PRIORITY_HIGH_ACCURACY, where
     * they are enabled. Their fixes reach the listener on the main thread, no more often than the
     * request's fastest interval: a fix that comes sooner after the last one forwarded is dropped.
     */
    public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            private boolean forwarded;
            private long lastForwarded;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (!forwarded || now - lastForwarded >= request.getFastestInterval()) {
                    forwarded = true;
                    lastForwarded = now;
                    listener.onLocationChanged(location);
                }
            }

            // Provider changes do not reach the listener: it only hears fixes.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        String[] providers = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, Looper.getMainLooper());
            }
        }
    }

    /**
     * Throws IllegalStateException until the client has connected with LocationServices.API.
     */
    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.hasConnectedApi(LocationServices.API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to " + LocationServices.API);
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
