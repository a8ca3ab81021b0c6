// Stand-in for Google Maps' Marker: a marker on the map; each change makes the map redraw its text.
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable onChange;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible;
    private boolean removed;

    /** Made by the map; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        visible = options.isVisible();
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

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public void showInfoWindow() {
        // the text renderer draws no info window
    }
}
