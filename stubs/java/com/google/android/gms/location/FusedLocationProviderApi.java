// Stand-in for Google Play services' FusedLocationProviderApi: hands on to the platform LocationManager (GPS provider).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every fix the GPS provider gives is handed on (no minimum time; the request's smallest
 * displacement is kept), on the main thread.
 */
public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private final Map<PendingIntent, android.location.LocationListener> pendingIntents =
            new HashMap<PendingIntent, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The platform's last known GPS fix, else its last network fix, else null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client.getContext());
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, forward);
        // Only the GPS provider is asked, with no minimum time and the request's smallest
        // displacement; the priority and intervals are ignored, unlike the real fused provider,
        // which honours them, and fixes always arrive on the main looper, where the real listener
        // variant uses the calling thread's looper.
        locationManager(client.getContext()).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                request.smallestDisplacement, forward, Looper.getMainLooper());
    }

    /** Each fix sends the PendingIntent with the fix as a LocationResult (LocationResult.extractResult reads it). */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final PendingIntent pendingIntent) {
        removeLocationUpdates(client, pendingIntent);
        final Context context = client.getContext().getApplicationContext();
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                ArrayList<Location> locations = new ArrayList<Location>();
                locations.add(location);
                Intent fillIn = new Intent().putParcelableArrayListExtra(LocationResult.EXTRA_LOCATIONS, locations);
                try {
                    pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    locationManager(context).removeUpdates(this);
                    pendingIntents.remove(pendingIntent);
                }
            }
        };
        pendingIntents.put(pendingIntent, forward);
        locationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                request.smallestDisplacement, forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            locationManager(client.getContext()).removeUpdates(forward);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, PendingIntent pendingIntent) {
        android.location.LocationListener forward = pendingIntents.remove(pendingIntent);
        if (forward != null) {
            locationManager(client.getContext()).removeUpdates(forward);
        }
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
