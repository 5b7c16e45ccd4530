// Stand-in for the phone's launcher, the host's part only: starts the ride service stand-in on stubs/rides.csv,
// launches MapsActivity, signs in on the Settings it opens (-Dpassenger, -Dpassword, Remember me) and prints
// what the map shows after each 10-second poll.
package ride;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.calnevo.whimride.*;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.*;
import java.time.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        HttpServer service = RideService.start(RuntimeEnvironment.getApplication().getString(R.string.ride_service_url),
                Files.readAllLines(Paths.get("stubs/rides.csv")), LocalTime::now);
        ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        map.pause().stop();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(map.get()).getNextStartedActivity())
                .setup().get();
        ((TextView) settings.findViewById(R.id.clientId)).setText(System.getProperty("passenger"));
        ((TextView) settings.findViewById(R.id.clientPassword)).setText(System.getProperty("password"));
        ((CheckBox) settings.findViewById(R.id.cbRememberMe)).setChecked(true);
        settings.findViewById(R.id.save).performClick();
        map.restart().resume();
        // Stops after four polls and then stops the service, whereas an app launched on a phone
        // keeps running until it is left.
        for (int poll = 1; poll <= 4; poll++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            MapsActivity shown = map.get();
            System.out.printf("Poll %d: %s%n%s%nicon: %s%n%n", poll, ((TextView) shown.findViewById(R.id.title))
                    .getText(), ((TextView) shown.findViewById(R.id.snippet)).getText(),
                    shown.getResources().getResourceEntryName(shown.BusPic));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        service.stop(0);
    }
}
