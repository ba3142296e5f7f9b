// Stand-in for Play services' LocationSettingsResult: the outcome of
// SettingsApi.checkLocationSettings.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult implements Result {
    private final Status status;
    private final LocationSettingsStates locationSettingsStates;

    LocationSettingsResult(Status status, LocationSettingsStates locationSettingsStates) {
        this.status = status;
        this.locationSettingsStates = locationSettingsStates;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Here the states carry no provider flags, unlike Play services' isGpsUsable and similar.
     */
    public LocationSettingsStates getLocationSettingsStates() {
        return locationSettingsStates;
    }
}
