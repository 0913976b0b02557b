/*
 * Runs the whole app once as a first-time user would, with no assertions. It starts a
 * StandInServer with the weather, places and update handlers, grants fine location and sets
 * high-accuracy location mode, builds MainActivity and feeds it a GPS fix from the place system
 * property. It pumps the main looper until done sees the fix applied, the place named, the weather
 * loaded and every summary condition ready, or a minute passes. It then draws each tab's decor
 * view into a PNG and prints the location texts and the Summary's visible texts; finally stops the
 * server whatever fails.
 */
package zalletor.goldenhourapp;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import app.condition.Scenario;
import app.ui.summary.SummaryFragment;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;
import zalletor.goldenhourapp.server.UpdateService;
import zalletor.goldenhourapp.server.WeatherService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README "Start"), not a test: surefire's default includes leave it out. It runs
 * MainActivity as the manifest declares it, with the stand-in server, on a first run, so the app
 * asks for a position and gets a GPS fix for -Dplace=LAT,LON (Paris when unset). When the
 * loaders are done it writes a PNG of each tab to target/screens/ and prints the Summary's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The property must be "LAT,LON"; a value without a comma throws at place[1] and ends the
        // run.
        String[] place = System.getProperty("place", "48.8566,2.3522").split(",");
        // Started by hand rather than as a rule, so the finally below must stop it.
        StandInServer server = new StandInServer(WeatherService::register, PlacesService::register, UpdateService::register);
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The permission and location mode are set before the activity is built, so they are
            // in place when it starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Two seconds of looper time let the first-run position request get going before the
            // fix arrives.
            idle(2000);

            // the GPS prompt of a first run gets its fix
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(place[0].trim()));
            fix.setLongitude(Double.parseDouble(place[1].trim()));
            // The fix carries a 5 m accuracy, the current time and the current elapsed realtime so
            // it reads as fresh and precise to any age or accuracy check.
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).simulateLocation(fix);
            idle(500);

            // the place's name, its zone, the weather and every condition
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !done(activity, fix); )
                idle(200);

            // The wait above ends when done is true or after 60 s; the screens are written either
            // way, so a timeout gives partial screens rather than an error.
            File screens = new File("target/screens");
            screens.mkdirs();
            ActionBar actionBar = activity.getActionBar();
            for (int i = 0; i < actionBar.getTabCount(); i++) {
                actionBar.setSelectedNavigationItem(i);
                idle(3000);
                View decor = activity.getWindow().getDecorView();
                // The decor view's laid-out size follows the configured qualifiers, and native
                // graphics mode makes the draw produce real pixels.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                // Files are numbered from 1 in tab order and named by the tab text lower-cased,
                // e.g. "1-summary.png".
                File file = new File(screens, (i + 1) + "-" + actionBar.getTabAt(i).getText().toString().toLowerCase() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screen: " + file);
            }

            System.out.println(((TextView) activity.findViewById(Id.textLocationMain)).getText());
            System.out.println(((TextView) activity.findViewById(Id.textLocationTimeMain)).getText());
            // The Summary tab is reselected so its fragment has a live view to print.
            actionBar.setSelectedNavigationItem(0);
            idle(500);
            for (Fragment page : activity.getSupportFragmentManager().getFragments())
                if (page instanceof SummaryFragment)
                    print(page.getView(), "");
        } finally {
            server.stop();
        }
    }

    private static boolean done(MainActivity activity, Location fix) {
        // A latitude within 1e-4 degrees of the fix shows the fix was applied; a non-empty name
        // and non-null weather show the lookups returned.
        if (Math.abs(activity.locationHelper.getLatitude() - fix.getLatitude()) > 1e-4
                || activity.locationHelper.getLocationName() == null || activity.locationHelper.getLocationName().isEmpty()
                || activity.weather == null)
            return false;
        for (Object condition : activity.conditions.getConditions()) {
            Scenario scenario = (Scenario) condition;
            // Only conditions both enabled and shown in the summary are waited for; the rest may
            // stay uncomputed.
            if (scenario.isEnabled() && scenario.isShowSummary() && !scenario.getState().isReady())
                return false;
        }
        return true;
    }

    /** Runs the main looper for millis, waiting for the background threads' messages. */
    private static void idle(long millis) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // Each pass advances the looper 50 ms and waits up to 50 ms for other threads' messages,
        // so millis bounds real time, not looper time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            looper.idleFor(Duration.ofMillis(50));
            looper.poll(50);
        }
    }

    /** Every shown text of the view tree, named by its view's id. */
    private static void print(View view, String indent) {
        // A view that is not visible skips its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print with an empty name.
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        }
        // Children of an AdapterView are indented two more spaces so list and grid items stand
        // apart; other groups keep the indent.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof android.widget.AdapterView ? "  " : ""));
    }
}
