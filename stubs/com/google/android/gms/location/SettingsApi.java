// Stand-in for Play services' SettingsApi: checks Android's own location providers against the
// requests instead of asking Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    /**
     * A request with PRIORITY_HIGH_ACCURACY needs the GPS provider enabled, any other one the GPS or
     * the network provider. When the needed provider is off, the result's status is
     * RESOLUTION_REQUIRED and its resolution opens the location settings screen; when the device
     * lacks it, SETTINGS_CHANGE_UNAVAILABLE.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsUsable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkUsable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        boolean needsGps = false;
        for (LocationRequest locationRequest : request.locationRequests) {
            needsGps |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }

        Status status;
        if (needsGps ? gpsUsable : gpsUsable || networkUsable) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
        } else if (!manager.getAllProviders().contains(needsGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER)) {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null);
        } else {
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates()));
    }
}
