// Stand-in for Google Play services' LocationResult: the fixes carried by a location-update Intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.List;

public final class LocationResult {

    static final String EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** The result an update Intent carries, or null if it carries none. */
    public static LocationResult extractResult(Intent intent) {
        List<Location> locations = intent.getParcelableArrayListExtra(EXTRA_LOCATIONS);
        return locations != null ? new LocationResult(locations) : null;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
