// Stand-in for the Google Maps SDK's Polyline: a line that a GoogleMap keeps; it draws nothing.
package com.google.android.gms.maps.model;

public final class Polyline {
    private final int color;
    private boolean visible;

    /**
     * Made by GoogleMap.addPolyline.
     */
    public Polyline(PolylineOptions options) {
        color = options.color;
        visible = options.visible;
    }

    public int getColor() {
        return color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
