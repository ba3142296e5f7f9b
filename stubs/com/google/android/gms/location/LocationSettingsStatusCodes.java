// Stand-in for Play services' LocationSettingsStatusCodes: the status codes of a location settings
// check.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    /**
     * The settings are off, and the status's resolution opens the screen to turn them on.
     */
    public static final int RESOLUTION_REQUIRED = 6;
    /**
     * The device lacks the needed provider, so no setting can help.
     */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
