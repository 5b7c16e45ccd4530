// Stand-in for Google Maps' BitmapDescriptor, not drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
