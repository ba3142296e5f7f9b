// Stand-in for the Google Maps SDK's OnMapReadyCallback: hears from SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
