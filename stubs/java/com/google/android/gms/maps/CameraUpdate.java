// Stand-in for Google Maps' CameraUpdate: a camera move (new target, with a zoom or keeping the current one, or a whole position).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final CameraPosition position;

    CameraUpdate(LatLng target, Float zoom, CameraPosition position) {
        this.target = target;
        this.zoom = zoom;
        this.position = position;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return CameraPosition.builder().target(target).zoom(zoom != null ? zoom : current.zoom)
                .bearing(current.bearing).build();
    }
}
