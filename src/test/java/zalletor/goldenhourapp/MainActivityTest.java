/*
 * Drives MainActivity under Robolectric at a place written to the default shared preferences, with
 * a StandInServer rule answering its weather and place requests. setUp fixes locationHelper's time
 * at NOON, then pumps the main looper until every enabled condition is computed, so each test
 * starts from a settled summary. The tests read views by id through text, walk the tabs and the
 * conditions grid, and recreate or rebuild the activity to check what survives. Background results
 * reach the main thread only when idle or awaitConditions runs the looper.
 */
package zalletor.goldenhourapp;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.TimeRange;
import app.condition.ItemState;
import app.condition.Scenario;
import app.criteria.solver.Span;
import app.melvilin.data.Labels;
import app.melvilin.data.TimeFormats;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;
import zalletor.goldenhourapp.server.WeatherService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen as the app starts it, at a saved place (Paris), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The place's zone; the expected times are formatted in it rather than in the JVM's default
     * zone.
     */
    private static final DateTimeZone PARIS = DateTimeZone.forID("Europe/Paris");
    /** the day of the April 2024 full moon */
    private static final long NOON = new DateTime(2024, 4, 23, 12, 0, PARIS).getMillis();

    /**
     * As a rule it wraps each test, and WeatherService and PlacesService each add their handlers
     * to it.
     */
    @Rule
    public final StandInServer server = new StandInServer(WeatherService::register, PlacesService::register);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Written before the activity is built, so its first create already reads this place; the
        // CHECK_ keys hold the same coordinates as the place itself, and commit writes
        // synchronously, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LOCATION_PREF_KEY_NAME", "Paris, France")
                .putFloat("LOCATION_PREF_KEY_LAT", 48.8566f).putFloat("LOCATION_PREF_KEY_LON", 2.3522f)
                .putFloat("LOCATION_PREF_KEY_CHECK_NAMELAT", 48.8566f).putFloat("LOCATION_PREF_KEY_CHECK_NAMELON", 2.3522f)
                .putFloat("LOCATION_PREF_KEY_CHECK_TZLAT", 48.8566f).putFloat("LOCATION_PREF_KEY_CHECK_TZLON", 2.3522f)
                .putString("LOCATION_PREF_KEY_TZ_ID", "Europe/Paris").commit();
        // setup drives the activity through create, start, resume and visible before the fields
        // are read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Fixing the time makes the almanac values, the moon text and the restored time checked
        // below repeatable.
        activity.locationHelper.setDateTimeMillis(NOON);
        awaitConditions();
    }

    @Test
    public void startsWithThreeTabsAndThePlace() {
        ActionBar bar = activity.getActionBar();
        assertEquals(3, bar.getTabCount());
        int[] titles = {StringIds.title_section_summary, StringIds.title_section_diagram, StringIds.title_section_map};
        // The assertion expects each tab's text to be its section title upper-cased, in pager
        // order.
        for (int i = 0; i < 3; i++)
            assertEquals(activity.getString(titles[i]).toUpperCase(), bar.getTabAt(i).getText().toString());
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Paris, France", text(Id.textLocationMain));
    }

    @Test
    public void summaryShowsTheAlmanacTimesAndTheMoonPhase() {
        // The expected values come from the same Almanac calls on locationHelper's set time, so
        // these lines check what reaches the views; only the fixed sunrise line below pins an
        // absolute time.
        DateTimeRecord day = DateTimeRecord.create(activity.locationHelper);
        TimeRange sun = Almanac.sunRiseSet(day, PARIS);
        TimeRange golden = Almanac.riseSetAt(day, 6f, PARIS);
        // SHORT follows the default locale, and the zone is set to Paris so the hours match what
        // the screen shows.
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        time.setTimeZone(PARIS.toTimeZone());

        assertEquals(time.format(sun.getStart().getDate()), text(Id.summarySunRise));
        assertEquals(time.format(sun.getEnd().getDate()), text(Id.summarySunSet));
        // The morning golden hour starts at sunrise and the evening one ends at sunset, so those
        // views must equal the sun views, while golden's start and end give the inner edges.
        assertEquals(text(Id.summarySunRise), text(Id.summaryGhMorningStart));
        assertEquals(time.format(golden.getStart().getDate()), text(Id.summaryGhMorningEnd));
        assertEquals(time.format(golden.getEnd().getDate()), text(Id.summaryGhEveningStart));
        assertEquals(text(Id.summarySunSet), text(Id.summaryGhEveningEnd));
        // in the place's zone: Paris sees the sun rise at 6:43 that day
        assertEquals(time.format(new DateTime(2024, 4, 23, 6, 43, PARIS).toDate()), text(Id.summarySunRise));

        String moon = text(Id.summaryMoon);
        // The text must end with the full-moon label and begin with a number before '%' above 98;
        // text with no number there throws on parsing and fails the test.
        assertTrue(moon, moon.endsWith(Labels.moonNameFull));
        assertTrue(moon, Float.parseFloat(moon.substring(0, moon.indexOf('%'))) > 98);
    }

    @Test
    public void aTileShowsItsNextSpanAndATapOpensTheDiagramAtItsStart() {
        // The first active condition fills the first tile, and its state's interval is the span
        // the tile shows.
        Scenario first = activity.conditions.getActiveCondition(0);
        Span span = first.getState().getInterval();
        GridView grid = (GridView) activity.findViewById(Id.conditionsGridView);
        View tile = grid.getChildAt(0);
        assertEquals(first.getName(), ((TextView) tile.findViewById(Id.conditionIndicatorHeaderTextView)).getText().toString());
        String date = ((TextView) tile.findViewById(Id.conditionIndicatorDate)).getText().toString();
        // The date only has to contain the start formatted in Paris by TimeFormats, so it may also
        // carry a day or an end time.
        String start = TimeFormats.formatTimeOnly(new DateTime(span.getStart(), PARIS).toGregorianCalendar());
        assertTrue(date + " starts at " + start, date.contains(start));

        // The tap must switch both the pager and the action bar to index 1, the diagram, and move
        // locationHelper's time to the span's start; idle runs the posted effects first.
        grid.performItemClick(tile, 0, 0);
        idle();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(span.getStart(), activity.locationHelper.getDateTimeMillis());
    }

    @Test
    public void theAddTileIsAsTallAsItsOwnLayout() {
        GridView grid = (GridView) activity.findViewById(Id.conditionsGridView);
        View add = grid.getChildAt(grid.getChildCount() - 1);
        // The add tile's own layout is measured at the shown tile's width with unbounded height,
        // so equal heights mean the grid neither stretched nor clipped it.
        View own = activity.getLayoutInflater().inflate(Layout.condition_indicator_add, grid, false);
        own.measure(View.MeasureSpec.makeMeasureSpec(add.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Every adapter item must have a child view, so the last child is the adapter's last item,
        // the add tile.
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        assertEquals(own.getMeasuredHeight(), add.getHeight());
    }

    @Test
    public void recreationKeepsTheConditionsThePlaceAndTheTime() {
        // Removing one condition and moving the place give recreation something to lose;
        // afterwards the count, the last name, the place, its zone and the time must all match.
        activity.conditions.removeCondition(activity.conditions.getCondition(0));
        int count = activity.conditions.getConditionCount();
        String last = activity.conditions.getCondition(count - 1).getName();
        activity.locationHelper.setLocation("Berlin, Germany", 52.52f, 13.405f, "Europe/Berlin");

        // recreate replaces the activity with a new instance built from saved state, so the field
        // must be reassigned.
        activity = controller.recreate().get();
        idle();
        assertEquals(count, activity.conditions.getConditionCount());
        assertEquals(last, activity.conditions.getCondition(count - 1).getName());
        assertEquals("Berlin, Germany", text(Id.textLocationMain));
        assertEquals(52.52f, activity.locationHelper.getLatitude(), 0);
        assertEquals("Europe/Berlin", activity.locationHelper.getTimeZoneId());
        // Only the place changed, so the time must still be NOON although the zone is now
        // Berlin's.
        assertEquals(NOON, activity.locationHelper.getDateTimeMillis());
        assertEquals(activity.locationHelper.getFormattedDateTime(), text(Id.textLocationTimeMain));
    }

    @Test
    public void aSavedStateWithoutTheConditionsRestoresTheStoredOnes() {
        activity.conditions.removeCondition(activity.conditions.getCondition(0));
        int count = activity.conditions.getConditionCount();
        Bundle saved = new Bundle();
        // The activity is torn down into saved, then the CONDITIONS entry is dropped, so the
        // shortened count the new activity shows must come from somewhere other than the bundle.
        controller.pause().saveInstanceState(saved).stop().destroy();
        saved.remove("CONDITIONS");

        // setup(saved) hands the bundle to the new activity's create and restore steps.
        activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        idle();
        assertEquals(count, activity.conditions.getConditionCount());
    }

    @Test
    public void aRestartShowsTheStoredSpansAtOnce() {
        // Moving to the current time and waiting lets spans for now be computed before the
        // activity is destroyed.
        activity.locationHelper.setDateTimeMillis(System.currentTimeMillis());
        awaitConditions();
        controller.pause().stop().destroy();
        // A fresh activity without saved state gets a single idle, not awaitConditions, so active
        // conditions can only be ready from spans kept from the earlier run.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        int shown = 0;
        for (int i = 0; i < activity.conditions.countEnabled(); i++) {
            ItemState state = activity.conditions.getActiveCondition(i).getState();
            assertTrue(i + " restored, not ready", state.isReady() || !state.isActive());
            shown += state.isActive() ? 1 : 0;
        }
        // At least one active condition is required, else the loop above would pass with nothing
        // checked.
        assertTrue(shown > 0);
    }

    private String text(int id) {
        // Throws ClassCastException if the view of id is not a TextView and NullPointerException
        // if it is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the summary's conditions are computed, for at most 30 s. */
    private void awaitConditions() {
        // The deadline is wall-clock time, since idle advances only the looper's clock.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idle();
            // Requiring at least one enabled condition keeps an empty list, before the conditions
            // load, from counting as ready.
            boolean ready = activity.conditions.countEnabled() > 0;
            for (int i = 0; i < activity.conditions.countEnabled(); i++)
                ready &= activity.conditions.getActiveCondition(i).getState().isReady();
            if (ready)
                return;
        }
        throw new AssertionError("the conditions were not computed");
    }

    private static void idle() {
        // idleFor advances the paused looper's clock by 50 ms running due tasks, poll waits up to
        // 100 ms for messages from other threads, and idle runs what they posted.
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(50));
        looper.poll(100);
        looper.idle();
    }
}
