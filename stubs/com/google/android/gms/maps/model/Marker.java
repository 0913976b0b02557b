package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' Marker: a point on the map with an image, which the user
 * may drag when it is draggable.
 */
public class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private boolean draggable;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
        position = options.getPosition();
    }

    public void remove() {
        // Only sets a flag that isVisible then reports, while the real marker leaves the map and
        // its isVisible follows setVisible.
        removed = true;
    }

    public boolean isVisible() {
        return !removed;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** For the stand-in MapView: the image and its anchor. */
    public MarkerOptions getOptions() {
        return options;
    }
}
