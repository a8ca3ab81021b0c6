// Stand-in for Google Play services' LocationSettingsStates: the settings' states (the app reads none of them).
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
