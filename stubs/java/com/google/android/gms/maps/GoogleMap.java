// Stand-in for Google Maps' GoogleMap (renderer stand-in): holds markers, polylines, camera and listeners; its fragment shows them as text.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final Runnable onChange;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(0, 0)).build();
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            // the text renderer draws no my-location dot
        }
    };
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnPolylineClickListener onPolylineClickListener;

    /** onChange redraws the fragment's text. */
    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        Marker marker = new Marker(options, onChange);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        onChange.run();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        onChange.run();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The move is instant, the duration is ignored and onFinish runs before this returns, while
     * the real map animates over durationMs and calls onFinish later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** As the real map: with my-location on, the location source is activated with the map's listener. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        // No location permission is checked here, while the real map throws SecurityException when
        // my-location is enabled without it.
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationListener);
        }
    }

    /**
     * These three setters ignore their argument, since the text renderer draws no buildings,
     * indoor maps or traffic.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Stored only: this stub never calls the adapter or this listener, while the real map uses
     * them when an info window is shown or tapped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    /** A tap on the index-th polyline drawn (as a user taps a route): a clickable one goes to the click listener. */
    public void tapPolyline(int index) {
        Polyline polyline = polylines.get(index);
        if (polyline.isClickable() && onPolylineClickListener != null) {
            onPolylineClickListener.onPolylineClick(polyline);
        }
    }

    /** The screen text: one line per visible marker, then one per polyline. */
    String describe() {
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                LatLng position = marker.getPosition();
                text.append("marker: ").append(orEmpty(marker.getTitle())).append(" | ")
                        .append(orEmpty(marker.getSnippet())).append(" @ ")
                        .append(position.latitude).append(",").append(position.longitude).append("\n");
            }
        }
        for (Polyline polyline : polylines) {
            text.append("polyline: ").append(polyline.getPoints().size()).append(" points\n");
        }
        return text.toString();
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface OnPolylineClickListener {

        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {

        void onFinish();
    }
}
