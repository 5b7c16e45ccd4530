// Stand-in for Google Maps' MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    String title;
    String snippet;

    /**
     * Ignores the position, which Google Maps' MarkerOptions keeps; markers here carry no
     * location.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Drops the icon, which the Maps class keeps for the marker.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
