package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

import app.melvilin.data.LocationHost;
import app.melvilin.data.TimeFormats;
import app.model.events.LocatedEvent;
import app.model.events.NamedEvent;
import app.model.events.NamedItem;
import app.model.events.TimedItem;

import org.joda.time.DateTimeZone;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;

/** The place loaders run by the support library's LoaderManager, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlaceLoadersTest {

    public static class Host extends FragmentActivity implements LocationHost, CoordinatesListener,
            GeoDataListener, NamedLocationListener, PositionListener {
        NamedItem name;
        TimedItem zone;
        LocatedEvent place;
        NamedEvent position;
        final CoordinatesCallbacks names = new CoordinatesCallbacks(this, this);
        final GeoDataCallbacks zones = new GeoDataCallbacks(this, this);

        public LoaderManager getLoaders() { return getSupportLoaderManager(); }
        public CoordinatesCallbacks getLocationController() { return names; }
        public GeoDataCallbacks getTimeController() { return zones; }
        public void onCoordinatesLoaded(NamedItem data) { name = data; }
        public void onGeoDataLoaded(TimedItem data) { zone = data; }
        public void onNamedLocationLoaded(LocatedEvent data) { place = data; }
        public void onPositionLoaded(NamedEvent data) { position = data; }
    }

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        PlacesService.register(server);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Bundle at(float latitude, float longitude) {
        Bundle args = new Bundle();
        args.putFloat("KEY_LAT", latitude);
        args.putFloat("KEY_LON", longitude);
        return args;
    }

    /** Runs the main looper until done, for at most 10 s */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("loader timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newCoordinatesBringThePlaceNameAndZone() throws Exception {
        Host host = Robolectric.setupActivity(Host.class);
        host.getLoaders().restartLoader(257892564, at(48.857f, 2.352f), host.getLocationController());
        host.getLoaders().restartLoader(647834654, at(48.857f, 2.352f), host.getTimeController());
        await(() -> host.name != null && host.zone != null);
        assertEquals("Paris, France", host.name.getName());
        assertEquals("Europe/Paris", host.zone.getTime().getID());

        // typed coordinates: name and zone together
        host.getLoaders().restartLoader(364284647, at(-33.87f, 151.21f), new PositionCallbacks(host, host));
        await(() -> host.position != null);
        assertEquals("Sydney NSW, Australia", host.position.getLabel());
        assertEquals("Australia/Sydney", host.position.getTime().getID());
    }

    @Test
    public void placeNameGivesItsPositionAndZone() throws Exception {
        Host host = Robolectric.setupActivity(Host.class);
        Bundle args = new Bundle();
        args.putString("KEY_NAME", "Tokyo");
        host.getLoaders().restartLoader(825523452, args, new NamedLocationCallbacks(host, host));
        await(() -> host.place != null);
        assertEquals(35.6762, host.place.getPosition().latitude, 1e-4);
        assertEquals(139.6503, host.place.getPosition().longitude, 1e-4);
        assertEquals("Asia/Tokyo", host.place.getTime().getID());
    }

    @Test
    public void withoutNetworkTheShapesThenTheEstimateGiveTheZone() {
        Context context = Robolectric.setupActivity(Host.class).getApplicationContext();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Europe/Paris", TimeFormats.findTimeZone(context, 48.857f, 2.352f).getID());
        assertEquals("Australia/Sydney", TimeFormats.findTimeZone(context, -33.87f, 151.21f).getID());
        assertEquals(DateTimeZone.forOffsetHours(-2), TimeFormats.findTimeZone(context, 0f, -30f));
        assertEquals(DateTimeZone.forOffsetHours(-8), TimeFormats.findTimeZone(context, 40f, -125f));
    }
}
