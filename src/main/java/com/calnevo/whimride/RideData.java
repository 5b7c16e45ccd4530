/*
 * Fills Google Maps info windows for MapsActivity's markers from a layout inflated once in the
 * constructor. Returning null from getInfoWindow makes the map keep its default frame and call
 * getInfoContents, which writes the marker's title and snippet into that one shared view and sets
 * the icon from the activity's BusPic, so every marker shows the current vehicle icon.
 */
package com.calnevo.whimride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class RideData implements GoogleMap.InfoWindowAdapter{

    private final View myView;
    private MapsActivity nmap;

    RideData(Context context){
        // The cast means this adapter can only be built with a MapsActivity context.
        nmap = (MapsActivity)context;
        myView = LayoutInflater.from(context).inflate(R.layout.info_windows, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        final TextView tvTitle = myView.findViewById(R.id.title);
        tvTitle.setText(marker.getTitle());
        final TextView tvSnippet = myView.findViewById(R.id.snippet);
        tvSnippet.setText(marker.getSnippet());
        final ImageView icon = myView.findViewById(R.id.icon);
        icon.setImageResource(nmap.BusPic);

        return myView;
    }
}
