// Stand-in for Google Maps' BitmapDescriptor: a marker icon (the text renderer does not draw icons).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
