// Stand-in for Google Maps' GoogleMap: keeps its camera and shows the open info window in its view.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final ViewGroup view;
    private InfoWindowAdapter adapter;
    private CameraPosition camera;

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(this, options);
    }

    public void moveCamera(CameraPosition update) {
        camera = update;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    // For Marker: its window in place of the one shown before.
    public void showInfoWindow(Marker marker) {
        View window = adapter.getInfoWindow(marker);
        view.removeAllViews();
        view.addView(window != null ? window : adapter.getInfoContents(marker));
    }

    // For Marker: it leaves the map, and the open window closes.
    public void remove(Marker marker) {
        view.removeAllViews();
    }
}
