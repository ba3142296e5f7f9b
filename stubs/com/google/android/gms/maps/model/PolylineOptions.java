// Stand-in for the Google Maps SDK's PolylineOptions: what GoogleMap.addPolyline makes a Polyline
// from.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    int color = 0xff000000;
    boolean visible = true;

    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
