// Stand-in for Play services' LocationSettingsStates: which location providers were usable when
// the settings were checked.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
