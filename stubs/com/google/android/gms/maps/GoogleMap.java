// Stand-in for the Google Maps SDK's GoogleMap: draws nothing, but keeps the markers, polylines,
// camera, map type, UI settings and listeners that the app gives it. clickMarker, clickInfoWindow
// and clickMap do what a user's tap on the map would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    private static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /**
     * Width of the whole world in dp at zoom 0; each zoom level doubles it.
     */
    private static final int WORLD_SIZE_DP = 256;

    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private int nextMarkerId;
    private Marker infoWindowMarker;

    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public boolean onInfoWindowShown(Marker marker) {
            if (!markers.contains(marker)) {
                return false;
            }
            // Only one info window is open at a time.
            if (infoWindowMarker != null) {
                infoWindowMarker.hideInfoWindow();
            }
            infoWindowMarker = marker;
            return true;
        }

        @Override
        public void onInfoWindowClosed(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
            if (onInfoWindowCloseListener != null) {
                onInfoWindowCloseListener.onInfoWindowClose(marker);
            }
        }

        @Override
        public void onRemoved(Marker marker) {
            markers.remove(marker);
        }
    };

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markerOwner);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = positionFor(update);
    }

    /**
     * Nothing is drawn, so the camera is where the animation would end as soon as this returns.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = positionFor(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    /**
     * A tap on a visible marker. Unless the listener returns true, the marker's info window opens
     * and the camera centres on it.
     */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        cameraPosition = CameraPosition.fromLatLngZoom(marker.getPosition(), cameraPosition.zoom);
    }

    /**
     * A tap on the open info window, if there is one.
     */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /**
     * A tap on the map away from markers: it closes the open info window.
     */
    public void clickMap() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
    }

    private CameraPosition positionFor(CameraUpdate update) {
        if (update.bounds == null) {
            return CameraPosition.fromLatLngZoom(update.target, clampZoom(update.zoom));
        }
        View view = fragment.getView();
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
        }
        // Fits the Web Mercator extent of the bounds into the view less the padding on each side.
        LatLngBounds bounds = update.bounds;
        double world = WORLD_SIZE_DP * view.getResources().getDisplayMetrics().density;
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double width = Math.max(1, view.getWidth() - 2 * update.padding);
        double height = Math.max(1, view.getHeight() - 2 * update.padding);
        double zoom = Math.min(log2(width / (spanX * world)), log2(height / (spanY * world)));
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), clampZoom((float) zoom));
    }

    /**
     * Returns the Web Mercator y of a latitude as a fraction of the world's height.
     */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public interface OnMarkerClickListener {
        /**
         * Returns true when the listener has handled the click and the default (open the info
         * window, centre the camera) should not happen.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }
}
