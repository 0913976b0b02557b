/*
 * Tests the map tab of MainActivity on a Google Map: the sunrise and sunset polylines, a tap that
 * moves the location, and the orientation lock driven by the accelerometer and magnetometer.
 * startOnMapTab grants location permission, stores a latitude, adds the two sensors to the shadow
 * sensor manager and starts the activity on tab 2. It then keeps the MapFragment it finds.
 * StandInServer serves PlacesService for name and zone lookups, and await polls a condition with a
 * timeout in milliseconds.
 */
package app.ui.summary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalletor.goldenhourapp.server.MainLooper.await;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;

/**
 * The map tab: the sun's bearings around the place, a tap that moves the place, and the rotation
 * lock while the phone lies flat.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    @Rule
    public final StandInServer server = new StandInServer(PlacesService::register);
    private MainActivity activity;
    private MapFragment fragment;

    /** Starts the app with a saved place and the two orientation sensors, and shows the map tab */
    private void startOnMapTab() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("LOCATION_PREF_KEY_LAT", 48.8581f).commit();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are added before the activity starts, so they exist from its first start;
        // feed later uses the fragment's accelerometer and magnetometer fields.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The last MapFragment in the manager's list is kept; if none is attached, fragment stays
        // null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof MapFragment)
                fragment = (MapFragment) f;
    }

    private GoogleMap map() {
        return fragment.mapView.getMap();
    }

    @Test
    public void sunriseAndSunsetLinesLeaveThePlaceAtTheirBearings() throws Exception {
        startOnMapTab();
        LatLng paris = new LatLng(48.8566f, 2.3522f);
        activity.locationHelper.setLocation("Paris, France", (float) paris.latitude, (float) paris.longitude, "Europe/Paris");
        activity.locationHelper.setDateTimeMillis(new DateTime(2024, 6, 21, 12, 0, DateTimeZone.forID("Europe/Paris")).getMillis());
        // Idling after setting place and time lets the map redraw its lines for them.
        shadowOf(Looper.getMainLooper()).idle();

        // the red lines; NOAA's formulas put the sun at -0.83° at bearings 51.6° and 308.4° that day
        List<Double> bearings = new ArrayList<>();
        for (Polyline line : map().getPolylines()) {
            // Only polylines of this exact colour are counted; each must start at the place, and
            // its second point gives the bearing.
            if (line.getColor() == 0xc0ff2200) {
                assertEquals(paris, line.getPoints().get(0));
                // computeHeading returns -180 to 180 degrees; adding 360 and taking the remainder
                // maps it to 0 to 360, so -51.6 becomes 308.4.
                bearings.add((SphericalUtil.computeHeading(paris, line.getPoints().get(1)) + 360) % 360);
            }
        }
        assertEquals(2, bearings.size());
        // min and max make the check independent of the order the lines were added, within half a
        // degree.
        assertEquals(51.6, Math.min(bearings.get(0), bearings.get(1)), 0.5);
        assertEquals(308.4, Math.max(bearings.get(0), bearings.get(1)), 0.5);
    }

    @Test
    public void aTapOnTheMapMovesThePlaceAndItsNameAndZoneFollow() throws Exception {
        startOnMapTab();
        // This name and zone differ from the ones the tap should bring, so the lookup must replace
        // both.
        activity.locationHelper.setLocation("Elsewhere", 52.50f, 13.40f, "UTC");
        // zoomed out, so that the tap lands far enough away for new lookups
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.50f, 13.40f), 12));
        shadowOf(Looper.getMainLooper()).idle();

        // The tap point is 60 px right of and 40 px above the centre. Its map position is read
        // through the projection before the tap, so the expected point is known.
        Point point = new Point(fragment.mapView.getWidth() / 2 + 60, fragment.mapView.getHeight() / 2 - 40);
        LatLng tapped = map().getProjection().fromScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));

        // The coordinates follow at once, within 1e-5 degrees. The name and zone come from the
        // PlacesService lookup, polled for up to 10000 ms.
        assertEquals(tapped.latitude, activity.locationHelper.getLatitude(), 1e-5);
        assertEquals(tapped.longitude, activity.locationHelper.getLongitude(), 1e-5);
        await(() -> "Berlin, Germany".equals(activity.locationHelper.getLocationName())
                && "Europe/Berlin".equals(activity.locationHelper.getTimeZoneId()), 10000);
    }

    /** Feeds both sensors as the device does: the accuracy first, then the readings */
    private void feed(float[] gravity) {
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Every registered listener first hears high accuracy for both sensors; then both readings
        // arrive with timestamp 1.
        for (SensorEventListener listener : sensors.getListeners()) {
            listener.onAccuracyChanged(fragment.accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
            listener.onAccuracyChanged(fragment.magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(fragment.accelerometer, gravity).setTimestamp(1).build());
        // The magnetic reading is the same in every call; only gravity changes between calls.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(fragment.magnetometer, new float[] { 0, 20, -40 }).setTimestamp(1).build());
    }

    @Test
    public void lyingFlatLocksRotationAndTiltingRestoresIt() throws Exception {
        startOnMapTab();
        // The orientation requested before any reading, which tilting must bring back.
        int requested = activity.getRequestedOrientation();

        // All of gravity, 9.81 m/s², on z is the device lying flat.
        feed(new float[] { 0, 0, 9.81f });
        await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LOCKED, 10000);

        // All of gravity on y is the device held upright, which must undo the lock.
        feed(new float[] { 0, 9.81f, 0 });
        await(() -> activity.getRequestedOrientation() == requested, 10000);
    }
}
