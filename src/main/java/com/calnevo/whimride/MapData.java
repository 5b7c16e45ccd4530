package com.calnevo.whimride;

import com.google.android.gms.maps.model.LatLng;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

// The ride service's client: hands its answers to the map.
public class MapData {

    // Downtown Hamilton, the hub.
    public static final LatLng HAMILTON = new LatLng(43.2557, -79.8711);

    public static MapsActivity nMap;
    public static String PassengerNumber = "";
    public static String PassengerPassword = "";
    public static String EventId = "-1";
    private static String Response = "";

    public static String GetResponse() {
        return Response;
    }

    // Asks the service off the UI thread, then updates the marker on it.
    public static void UpdateMap() {
        final MapsActivity map = nMap;
        final String service = map.getString(R.string.ride_service_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp = "";
                try {
                    Scanner body = new Scanner(new URL(service
                            + "?PassengerNumber=" + URLEncoder.encode(PassengerNumber, "UTF-8")
                            + "&Password=" + URLEncoder.encode(PassengerPassword, "UTF-8")
                            + "&EventId=" + URLEncoder.encode(EventId, "UTF-8")).openStream(), "UTF-8");
                    resp = body.useDelimiter("\\A").next();
                } catch (Exception e) {
                    // No answer: ProcessJason tells of the problem.
                }
                final String answer = resp;
                map.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Response = answer;
                        // Not once the map is destroyed.
                        if (nMap != null) nMap.UpdateMarker();
                    }
                });
            }
        }).start();
    }
}
