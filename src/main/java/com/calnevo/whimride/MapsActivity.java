/*
 * Shows a ride's vehicle on a Google map and refreshes it by polling. onCreate reads saved
 * credentials, publishes this activity through MapData.nMap, copies the credentials into MapData's
 * static fields and starts the poll loop, or opens Settings when either value is blank.
 * mStatusChecker calls MapData.UpdateMap every ten seconds on the main-thread handler.
 * UpdateMarker turns MapData.GetResponse into a marker position, title, message and zoom through
 * ProcessJason. RideData draws each info window with BusPic, which ProcessJason sets from the
 * reply's direction.
 */
package com.calnevo.whimride;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity {

    // Updating the Map info every 10 seconds.
    private final int UPDATE_INTERVAL = 10000;

    /**
     * Kept between updates, so a reply that fails to parse leaves the previous position in place;
     * UpdateMarker falls back to MapData.HAMILTON while it is still null.
     */
    private LatLng BusCoords;
    private Marker Hamilton;
    private Marker BusPos;
    /**
     * Static, so it outlives a single activity instance; onDestroy sets it back to null.
     */
    private static GoogleMap mMap = null;

    public static final String PREFS_NAME = "MapPrefs";
    /**
     * ProcessJason raises this to 12 for any parsed reply and to 17 for a live trip, and a parse
     * failure leaves it unchanged.
     */
    private int Zoom = 8;
    /**
     * Drawable id read by RideData for the info window icon; it stays 0 until a reply carries one
     * of the recognised Direction values.
     */
    public int BusPic=0;
    private String MsgTitle;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Created here before startRepeatingTask below and before onResume, since both post to it.
        if(mHandler==null) {mHandler = new Handler();}

        setUpMapIfNeeded();
        MapsInitializer.initialize(this);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String userid = settings.getString("clientId", "");
        String userpass = settings.getString("clientPassword", "");

        // Creates a public link to the form for update communication.
        MapData.nMap = this;
        // Both values must be non-empty; a blank id or password sends the user to Settings instead
        // of polling.
        if(!userid.equals("") && !userpass.equals("") )  {
            MapData.PassengerNumber=userid;
            MapData.PassengerPassword=userpass;
            // EventId is reset to "-1" on each new login; ProcessJason replaces it with the
            // reply's EventId once a live trip is found.
            MapData.EventId="-1";
            startRepeatingTask();
        }
        else
        {
            OpenSettings();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears both static references so neither keeps pointing at this destroyed activity or
        // its map.
        mMap = null;
        MapData.nMap = null;
    }

    public void OpenSettings(){
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
    }


    // Starts the periodic map update.
    void startRepeatingTask() {
        // Removing any pending run first keeps a single chain of posts alive even though onCreate
        // and onResume both call this.
        stopRepeatingTask();
        mStatusChecker.run();
    }

    // Stops the update now that the app has gone into the background.
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    // Run when the activity resumes and starts the timer.
    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        // Polling restarts on every resume, even without saved credentials, because only onCreate
        // checks them.
        startRepeatingTask();
    }

    // Stops the timer when the app goes into the background.
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in onStop rather than onPause means polling continues while the activity is
        // still partly visible.
        stopRepeatingTask();
    }

    // Loading the Action Bar.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Button clicks on the Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_settings:
                OpenSettings();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpMapIfNeeded() {
        // Remove the hub marker before the map is set up again.
        if(Hamilton!=null){
            Hamilton.remove();
        }
        // getMap can return null while the map is not yet available; then neither the adapter nor
        // the hub marker is set, and the next call from onResume tries again.
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        if (mMap != null) {
            // Each setup installs a fresh RideData, so info windows use its layout with BusPic as
            // the icon.
            mMap.setInfoWindowAdapter(new RideData(this));
            setUpMap();
        }
    }

    private void setUpMap() {
        // Place a marker on the Hub.
        Hamilton =mMap.addMarker(new MarkerOptions().position(MapData.HAMILTON).title("Hamilton").snippet("Downtown"));
        Hamilton.showInfoWindow();

        // Move the camera to the hub.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapData.HAMILTON, Zoom));

    }

    public void UpdateMarker() {
        // Both markers are dropped on each update, so afterwards only the bus marker is shown; the
        // hub marker comes back only through setUpMapIfNeeded.
        if(Hamilton!=null){
            Hamilton.remove();
        }

        if(BusPos!=null) {
            BusPos.remove();
        }

        // Runs before the map check because ProcessJason sets BusCoords, MsgTitle, Zoom and BusPic
        // as side effects and returns only the message text.
        String FMsg = ProcessJason(MapData.GetResponse());

        if(BusCoords==null){
            BusCoords = MapData.HAMILTON;
        }

        // Without a map the parsed state is still kept for the next update, but nothing is drawn.
        if(mMap!=null) {

            BusPos = mMap.addMarker(new MarkerOptions().position(BusCoords).title(MsgTitle).snippet(FMsg)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_marker)));
            BusPos.showInfoWindow();

            // Move the camera to the bus.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(BusCoords, Zoom));

        }

    }

    /**
     * Every key read below is required: a missing one jumps to the catch, which keeps MsgTitle,
     * Zoom and BusPic from earlier runs and returns a fixed error text.
     */
    private String ProcessJason(String resp){
        String Msg;

        double Lat;
        double Lon;
        String Direction;
        String VehicleNum;
        String EventId;
        String EstOnBoard;
        String ETA;

        try {
            JSONObject jObject  = new JSONObject(resp);
            VehicleNum = jObject.getString("VehicleNumber");
            Lat = jObject.getDouble("Lat");
            Lon = jObject.getDouble("Lon");
            EventId = jObject.getString("EventId");
            Direction = jObject.getString("Direction");
            EstOnBoard = jObject.getString("EstOnBoard");
            ETA = jObject.getString("ETA");
            Msg = jObject.getString("Message");
            // Reset to the hub before the checks; only a non-zero Lat moves it to the reported
            // position.
            BusCoords = MapData.HAMILTON;

            // Each direction is compared on its own; a value not listed leaves BusPic at its
            // previous drawable.
            if(Direction.equals("E")){
                BusPic= R.drawable.bus_e;
            }
            if(Direction.equals("N")){
                BusPic= R.drawable.bus_n;
            }
            if(Direction.equals("S")){
                BusPic=  R.drawable.bus_s;
            }
            if(Direction.equals("W")){
                BusPic= R.drawable.bus_w1;
            }
            if(Direction.equals("NW")){
                BusPic=  R.drawable.bus_nw;
            }
            if(Direction.equals("SW")){
                BusPic=  R.drawable.bus_sw;
            }
            if(Direction.equals("NE")){
                BusPic= R.drawable.bus_ne;
            }
            if(Direction.equals("SE")){
                BusPic= R.drawable.bus_se;
            }
            if(Direction.equals("null")){
                BusPic= R.drawable.bus_error2;
            }

            Zoom=12;
            // Only an exact zero counts: for example Lat 0 puts the marker at the hub at zoom 12,
            // titled No Trips, whatever VehicleNumber holds.
            if(Lat==0) {
                MsgTitle="No Trips";
                Msg = "No trip information found \nfor the rest of the day.";
            } else {
                BusCoords = new LatLng(Lat,Lon);
                // VehicleNumber is matched against the special values in this order; anything else
                // is treated as a live trip.
                if(VehicleNum.equals("Invalid"))  {
                    MsgTitle="Credentials Error";
                    Msg ="Invalid Passenger and/or Password.\nPassengers, please contact ATS\nfor access to Where Is My Ride";
                } else {
                    if(VehicleNum.equals("TFF"))   {
                        MsgTitle="To Early";
                        Msg ="Information for your trip will\nbe available 30 mins in advance\nof your ETA.";
                    } else {
                        if(VehicleNum.equals("-1")){
                            MsgTitle="To Early";
                            Msg ="No data is available for your\nvehicle at this moment,\nplease try again later.";
                        } else {
                            if(VehicleNum.equals("NVF")){
                                MsgTitle ="No Data";
                                Msg ="No Information found for your trip.";
                            } else {
                                // Only a live trip stores the reply's EventId in MapData; for
                                // example ETA 10:15 and vehicle 42 give Pickup at: 10:15 followed
                                // by Vehicle Number: 42, at zoom 17.
                                MapData.EventId=EventId;
                                MsgTitle ="Your Trip";
                                Zoom = 17;
                                Msg = "Pickup at: "+ETA+"\n"+"Vehicle Number: "+VehicleNum;
                                // The estimated on-board line is appended only when that field is
                                // non-empty.
                                if(EstOnBoard!=null && EstOnBoard.length()>0) {
                                    Msg += "\n" + "Estimated On board Time: " + EstOnBoard;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the message is replaced; the title, position and zoom keep their earlier
            // values.
            Msg = "There was a problem\ncontacting the service.";
        }
        return Msg;
    }

    // Polls for map updates on a timer.
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            MapData.UpdateMap();
            // Reposts after UpdateMap returns, so each poll starts UPDATE_INTERVAL (10000 ms)
            // after the previous one finished, until stopRepeatingTask removes it.
            mHandler.postDelayed(mStatusChecker, UPDATE_INTERVAL);
        }
    };

}
