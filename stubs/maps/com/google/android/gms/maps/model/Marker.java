// Stand-in for Google Maps' Marker.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    /**
     * Always goes through the map's adapter, which throws when none is set; Google Maps then shows
     * its default window.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
