/*
 * Drives the app's activities under Robolectric against a local RideService whose clock always
 * reads noon, with one passenger row per outcome the map must show. Tests and app share the
 * MapPrefs preferences file and MapData's static fields, so each test sets what it needs before
 * building an activity. Polls run on a real thread and post back to the main looper, so answer
 * sleeps and idles that looper before any view is read. The counter asks records how many requests
 * reached the service.
 */
package com.calnevo.whimride;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ride.RideService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Mode 0 is MODE_PRIVATE; poll writes the credentials here before MapsActivity is built.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MapPrefs", 0);
    private HttpServer service;
    /**
     * Incremented once per request the service answers, because the handler reads the clock once;
     * JUnit makes a fresh instance per test, so it starts at zero.
     */
    private int asks;

    // The ride service at noon, a passenger for each outcome.
    @Before
    public void startService() throws Exception {
        // Binds the port of the app's own ride_service_url, so MapData's requests reach it. At
        // noon: 100 is a full trip, 101 has no trip, 102 is too far off (13:00 is 60 minutes away,
        // over 30), 103 has a vehicle but no position, and 104 has no vehicle.
        service = RideService.start(RuntimeEnvironment.getApplication().getString(R.string.ride_service_url),
                Arrays.asList("100,pw,7,12:10,12:25,42,43.26,-79.87,NE", "101,pw", "102,pw,8,13:00,13:20,43,1,1,N",
                        "103,pw,9,12:10,12:20,44,,,", "104,pw,10,12:10,12:20,,,,"), () -> {
                    asks++;
                    return LocalTime.NOON;
                });
    }

    @After
    public void stopService() {
        // A delay of 0 stops at once and frees the port for the next test's server.
        service.stop(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CameraPosition camera(MapsActivity map) {
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
                .getCameraPosition();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Lets the polls under way answer on the map.
    private static void answer(Activity map) throws Exception {
        // Waits up to 50 rounds of 100 ms while the title still shows the hub, idling so the
        // posted update runs. The last 200 ms and idle cover an answer that leaves the title
        // unchanged.
        for (int i = 0; i < 50 && text(map, R.id.title).equals("Hamilton"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the map with saved credentials.
    private ActivityController<MapsActivity> poll(String passenger) throws Exception {
        // commit, unlike apply, writes synchronously, so the values are there when setup reads
        // them.
        prefs.edit().putString("clientId", passenger).putString("clientPassword", "pw").commit();
        ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class).setup();
        answer(map.get());
        return map;
    }

    @Test
    public void saveChecksStoresAndClearsCredentials() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.clientId.setText("12");
        settings.clientPass.setText("12345");
        settings.findViewById(R.id.save).performClick();
        // A two-character number is expected to be refused; the next save shows that three
        // characters with this password pass.
        assertEquals("Passenger Number and/or Password too short", ShadowToast.getTextOfLatestToast());

        settings.clientId.setText("123");
        settings.rememberMe.setChecked(true);
        // Set to 7 so the assertion on the joined string 123-1 proves saving resets EventId to -1.
        MapData.EventId = "7";
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("12345", prefs.getString("clientPassword", null));
        assertEquals("123-1", MapData.PassengerNumber + MapData.EventId);

        Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("123", reopened.clientId.getText().toString());
        // Saving again from the reopened screen, whose Remember me was not ticked, is expected to
        // store an empty clientId.
        reopened.findViewById(R.id.save).performClick();
        assertEquals("", prefs.getString("clientId", null));
    }

    @Test
    public void atsInfoOpensContactAts() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.atsInfo).performClick();
        assertEquals(Contact_ATS.class.getName(), started(settings));
        Robolectric.buildActivity(Contact_ATS.class).setup();
    }

    @Test
    public void startWithoutCredentialsShowsTheHubAndOpensSettings() {
        // Only create(), so with no saved credentials the map is expected to open Settings and
        // show the hub at zoom 8.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).create().get();
        assertEquals(Settings.class.getName(), started(map));
        // The very HAMILTON instance is expected; the LatLng stub has no equals to compare by
        // value.
        assertSame(MapData.HAMILTON, camera(map).target);
        assertEquals(8, camera(map).zoom, 0);
        assertEquals("HamiltonDowntown", text(map, R.id.title) + text(map, R.id.snippet));
    }

    @Test
    public void pollShowsTheTripInItsInfoWindow() throws Exception {
        MapsActivity map = poll("100").get();
        assertEquals("Your Trip", text(map, R.id.title));
        // Row 100 at noon: pickup 12:10 is 10 minutes away, within 30, and both the vehicle and
        // the position are present, so the full trip comes back and NE gives bus_ne.
        assertEquals("Pickup at: 12:10\nVehicle Number: 42\nEstimated On board Time: 12:25", text(map, R.id.snippet));
        ImageView icon = map.findViewById(R.id.icon);
        assertEquals(R.drawable.bus_ne, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(43.26, camera(map).target.latitude, 0);
        assertEquals(17, camera(map).zoom, 0);
        assertEquals("7", MapData.EventId);
    }

    @Test
    public void pollReportsEveryOtherOutcome() throws Exception {
        assertEquals("No Trips", text(poll("101").get(), R.id.title));
        assertEquals("Credentials Error", text(poll("999").get(), R.id.title));
        assertTrue(text(poll("102").get(), R.id.snippet).startsWith("Information for your trip"));
        assertTrue(text(poll("103").get(), R.id.snippet).startsWith("No data is available"));
        assertEquals("No Data", text(poll("104").get(), R.id.title));
        // Although the answer for row 104 carries EventId 10, -1 is expected here.
        assertEquals("-1", MapData.EventId);
        // With the server stopped the request fails, and the empty response is expected to show
        // the contact-problem text.
        service.stop(0);
        assertEquals("There was a problem\ncontacting the service.", text(poll("100").get(), R.id.snippet));
    }

    @Test
    public void actionBarOpensSettings() {
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).create().get();
        // Consumes the Settings start from onCreate so the next call sees the menu's one.
        started(map);
        assertTrue(shadowOf(map).clickMenuItem(R.id.action_settings));
        assertEquals(Settings.class.getName(), started(map));
    }

    @Test
    public void pollingStopsInTheBackgroundAndResumes() throws Exception {
        ActivityController<MapsActivity> map = poll("100");
        // Ten seconds of looper time are expected to fire further polls, bringing the count to 3
        // with the one from setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        answer(map.get());
        assertEquals(3, asks);
        map.pause().stop();
        // While the map is stopped, 30 seconds must bring no poll, so the title stays Your Trip.
        // After resume, the next poll answers for 101 with No Trips.
        MapData.PassengerNumber = "101";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        answer(map.get());
        assertEquals("Your Trip", text(map.get(), R.id.title));
        map.restart().resume();
        answer(map.get());
        assertEquals("No Trips", text(map.get(), R.id.title));
    }
}
