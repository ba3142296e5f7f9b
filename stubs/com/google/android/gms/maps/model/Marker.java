// Stand-in for the Google Maps SDK's Marker: a marker that a GoogleMap keeps; it draws nothing. Its
// info window counts as shown between showInfoWindow and hideInfoWindow (or another marker's
// window opening, its removal, or the map being cleared).
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible = true;
    private boolean infoWindowShown;
    private Object tag;

    /**
     * Made by GoogleMap.addMarker, which hears through owner what the marker does.
     */
    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * A hidden marker also closes its info window.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Does nothing for a hidden marker or one no longer on the map.
     */
    public void showInfoWindow() {
        if (visible && !infoWindowShown && owner.onInfoWindowShown(this)) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            owner.onInfoWindowClosed(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        hideInfoWindow();
        owner.onRemoved(this);
    }

    public interface Owner {
        /**
         * Returns false when the marker is no longer on the map.
         */
        boolean onInfoWindowShown(Marker marker);

        void onInfoWindowClosed(Marker marker);

        void onRemoved(Marker marker);
    }
}
