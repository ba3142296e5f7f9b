// Stand-in for Play services' location LocationListener: hears the fixes that
// FusedLocationProviderApi.requestLocationUpdates forwards.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
