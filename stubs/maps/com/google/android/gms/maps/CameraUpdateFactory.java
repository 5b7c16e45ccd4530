// Stand-in for Google Maps' CameraUpdateFactory: a camera update is the position it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraPosition newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraPosition(latLng, zoom);
    }
}
