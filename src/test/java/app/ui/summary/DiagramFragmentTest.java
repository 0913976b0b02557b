/*
 * Drives MainActivity's diagram tab for a stored Paris location and checks drawing and gestures
 * against Almanac, TimeFormats and the view's own time scale. setUp commits the location, then
 * start launches the activity and selects tab 1. Helpers set the app time through locationHelper,
 * draw the view into a bitmap through a Canvas that records each text, map times to columns with
 * getTimeAt, and send synthetic drags, taps and pinches. Each step that changes state idles the
 * main looper, so posted work finishes before the assertions read the view or activity.
 */
package app.ui.summary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.KindedDateTime;
import app.astro.TimeRange;
import app.condition.editor.AdsDialogFragment;
import app.condition.editor.WeatherSourceDialog;
import app.melvilin.data.SolarTime;
import app.melvilin.data.TimeFormats;
import app.solvitix.view.DiagramRenderer;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;
import zalletor.goldenhourapp.p.DiagramView;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;
import zalletor.goldenhourapp.server.WeatherService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Diagram tab in Paris, on a screen where a day is wide enough for its labels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h960dp")
public class DiagramFragmentTest {
    /**
     * Used both for the expected times and to format them, so comparisons do not depend on the
     * JVM's default zone.
     */
    private static final DateTimeZone PARIS = DateTimeZone.forID("Europe/Paris");

    /**
     * As a JUnit rule, the server is set up before each test and torn down after it, serving the
     * weather and places services.
     */
    @Rule
    public final StandInServer server = new StandInServer(WeatherService::register, PlacesService::register);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DiagramView diagram;

    /** A text the diagram drew, and where. */
    private static class Label {
        /**
         * Position and measured width of one drawText call; y is the baseline passed to drawText.
         */
        final String text;
        final float x, y, width;

        Label(String text, float x, float y, float width) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.width = width;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Committed before start so the new activity finds Paris and its zone already saved;
        // restart relies on the same stored values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LOCATION_PREF_KEY_NAME", "Paris").putFloat("LOCATION_PREF_KEY_LAT", 48.8566f)
                .putFloat("LOCATION_PREF_KEY_LON", 2.3522f).putString("LOCATION_PREF_KEY_TZ_ID", "Europe/Paris")
                .commit();
        start();
    }

    private void start() {
        // setup takes the activity through create, start and resume. Idling after choosing
        // navigation item 1 lets the fragment change run before the diagram view is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.getActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        diagram = (DiagramView) activity.findViewById(Id.diagram);
    }

    /** Tomorrow at 6:00: the screen shows that whole day. */
    private static DateTime earlyTomorrow() {
        // Built from the current date in Paris, so the day shown depends on the day the tests run.
        return new DateTime(PARIS).plusDays(1).withTime(6, 0, 0, 0);
    }

    private void showTime(long millis) {
        // The idle lets the view take up the new time before it is drawn or measured.
        activity.locationHelper.setDateTimeMillis(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the tab into bitmap and returns the texts drawn. */
    private List<Label> draw(Bitmap bitmap) {
        final List<Label> labels = new ArrayList<>();
        // Only this drawText overload is overridden, so texts drawn through other overloads are
        // not recorded. Each call still draws, so the bitmap holds the full frame.
        diagram.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(new Label(text, x, y, paint.measureText(text)));
                super.drawText(text, x, y, paint);
            }
        });
        return labels;
    }

    private Bitmap bitmap() {
        // Sized to the view's laid-out width and height; ARGB_8888 keeps exact colours for the
        // getPixel comparisons.
        return Bitmap.createBitmap(diagram.getWidth(), diagram.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** The first column whose time is at or after millis. */
    private int columnAt(long millis) {
        // Steps right one column at a time while that column's time is before millis, so it
        // assumes getTimeAt rises with x. A time past the last column returns a column at or
        // beyond the view's width.
        int x = 0;
        while (diagram.getDiagram().getTimeAt(x) < millis) {
            x++;
        }
        return x;
    }

    /** A drag of the finger from (x1, y1) to (x2, y2) that ends at rest, so it does not fling. */
    private void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        diagram.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart bring the finger to the end point by 200 ms.
            diagram.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        // The up event comes at 1000 ms, after the finger has rested 800 ms, so the velocity at
        // release is near zero.
        diagram.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the stand-in's forecast to reach the app. */
    private void awaitWeather() {
        // The deadline is wall-clock time, while each pass advances the main looper by 50 ms;
        // after 30 seconds without data the assertion fails with "no weather".
        for (long end = System.currentTimeMillis() + 30000; activity.weather == null || !activity.weather.hasData(); ) {
            assertTrue("no weather", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        diagram.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point 50 ms apart, which counts as a tap rather than a drag.
        diagram.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sunriseAndSunsetAreLabelledWhereTheAlmanacPutsThem() {
        showTime(earlyTomorrow().getMillis());
        List<Label> labels = draw(bitmap());

        // Rise and set for the place and time that showTime gave locationHelper.
        TimeRange sun = Almanac.sunRiseSet(DateTimeRecord.create(activity.locationHelper), PARIS);
        DateFormat format = TimeFormats.getSystemTimeFormat(activity);
        // Formats in Paris time so the strings can match the texts the diagram drew.
        format.setTimeZone(PARIS.toTimeZone());
        for (KindedDateTime event : new KindedDateTime[]{sun.getStart(), sun.getEnd()}) {
            // the topmost label with the event's time is the one at the horizon, above the tracks
            Label found = null;
            for (Label label : labels) {
                // Also accepts the event time one minute either side, so a label rounded to the
                // neighbouring minute still matches.
                for (int minutes = -1; minutes <= 1; minutes++) {
                    if (label.text.equals(format.format(event.getDate().getTime() + minutes * 60000L))
                            && (found == null || label.y < found.y)) {
                        found = label;
                    }
                }
            }
            assertNotNull(format.format(event.getDate()), found);
            // beside the column of that time, a gap to its left or right
            int column = columnAt(event.getMillis());
            assertTrue(found.text + " at " + found.x + ", column " + column,
                    found.x - 12 < column && column < found.x + found.width + 12);
        }
    }

    @Test
    public void dragMovesTheAppTimeByTheDraggedTime() {
        showTime(earlyTomorrow().getMillis());
        draw(bitmap());
        long before = activity.locationHelper.getDateTimeMillis();

        // Dragging right by 100 px shows earlier times, so the app time must move back by 100 ×
        // secondsPerPixel seconds. At 360 s per pixel that is 36000 s, or 36000000 ms.
        drag(300, 60, 400, 60);

        float secondsPerPixel = diagram.getDiagram().getSecondsPerPixel();
        // Rounded to whole milliseconds and compared exactly, so the drag must convert pixels to
        // time without loss.
        assertEquals(before - Math.round(100 * secondsPerPixel * 1000), activity.locationHelper.getDateTimeMillis());

        // moves wider than the screen, as a fast finger gives, move back as well
        before = activity.locationHelper.getDateTimeMillis();
        // Each of the ten moves is wider than the view; the total, 10 × move pixels, must convert
        // to time within one pixel's worth.
        int move = diagram.getWidth() + 10;
        drag(0, 60, 10 * move, 60);
        assertEquals(before - 10 * move * secondsPerPixel * 1000d, activity.locationHelper.getDateTimeMillis(),
                secondsPerPixel * 1000d);
    }

    @Test
    public void goldenHourTrackCoversTheTimesTheSunIsBetweenMinusFourAndSixDegrees() {
        DateTime early = earlyTomorrow();
        showTime(early.getMillis());
        Bitmap bitmap = bitmap();
        draw(bitmap);
        // The colour of condition 0, searched for in the bitmap to locate the golden hour track.
        int color = activity.conditions.getCondition(0).getColor();

        // the built-in golden hour, from the almanac, for the two days the screen shows
        List<int[]> spans = new ArrayList<>();
        // For each day, the morning span runs from the sun crossing -4 degrees to crossing 6
        // degrees on the way up, and the evening span is the reverse on the way down. Both ends
        // become columns through columnAt.
        for (int day = 0; day < 2; day++) {
            DateTimeRecord record = DateTimeRecord.createAt(activity.locationHelper, new SolarTime(early.plusDays(day)));
            TimeRange low = Almanac.riseSetAt(record, -4f, PARIS);
            TimeRange high = Almanac.riseSetAt(record, 6f, PARIS);
            spans.add(new int[]{columnAt(low.getStart().getMillis()), columnAt(high.getStart().getMillis())});
            spans.add(new int[]{columnAt(high.getEnd().getMillis()), columnAt(low.getEnd().getMillis())});
        }
        // Spans that start past the bitmap are dropped, since columnAt gives a column at or beyond
        // the width for times off screen.
        while (spans.get(spans.size() - 1)[0] >= bitmap.getWidth()) {
            spans.remove(spans.size() - 1);
        }
        // the track's row: the first one with the condition's colour in the first span
        int y = 0;
        // Scans down each column from the first span's start, then moves one column right, until a
        // pixel has the condition's colour; that row is taken as the track's.
        for (int x = spans.get(0)[0]; bitmap.getPixel(x, y) != color; ) {
            if (++y == bitmap.getHeight()) {
                y = 0;
                x++;
            }
        }
        // the runs of that colour in the row, across the one-pixel ruler
        List<int[]> runs = new ArrayList<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, y) == color) {
                // A pixel more than 3 px past the end of the current run starts a new run, so a
                // thin line across the track does not split it. A run ending at 100 takes a pixel
                // at 103, but a pixel at 104 starts a new run.
                if (runs.isEmpty() || runs.get(runs.size() - 1)[1] < x - 3) {
                    runs.add(new int[]{x, x});
                }
                runs.get(runs.size() - 1)[1] = x;
            }
        }
        // Each remaining span must show as exactly one run.
        assertEquals(spans.size(), runs.size());
        for (int i = 0; i < spans.size(); i++) {
            assertEquals(spans.get(i)[0], runs.get(i)[0], 2);
            // A span's end can lie off screen, so it is capped at the last column; both ends may
            // differ by 2 px.
            assertEquals(Math.min(spans.get(i)[1], bitmap.getWidth() - 1), runs.get(i)[1], 2);
        }
    }

    @Test
    public void aTapOnAWeatherIconShowsThatHoursWeather() {
        // Weather must have arrived so that the diagram draws temperatures to tap near.
        awaitWeather();
        showTime(earlyTomorrow().getMillis());
        Label temperature = temperatureLabel();
        // Taps at the temperature's horizontal centre, 5 px above its baseline.
        float x = temperature.x + temperature.width / 2;

        tap(x, temperature.y - 5);

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The expected text is the hour under the tapped column, in Paris time, with minutes and
        // smaller fields cleared.
        DateTime hour = new DateTime(diagram.getDiagram().getTimeAt(x), PARIS).withMinuteOfHour(0)
                .withSecondOfMinute(0).withMillisOfSecond(0);
        assertEquals(TimeFormats.formatTimeOnly(hour.toGregorianCalendar()),
                ((TextView) toast.getView().findViewById(Id.textWeatherTimeOfDate)).getText().toString());
    }

    @Test
    public void aTapOnTheWeatherLogoOpensTheWeatherSourceChoice() {
        awaitWeather();
        draw(bitmap());
        // the logo sits in the weather row at the forecast's first hour, left of the ruler
        int x = 0, y = 0;
        // Scans row by row, left to right, for the first point isOverlayHit accepts, failing with
        // "no logo" if none is found within the top 200 rows.
        while (!diagram.getDiagram().isOverlayHit(x, y)) {
            if (++x == diagram.getWidth()) {
                x = 0;
                assertTrue("no logo", ++y < 200);
            }
        }

        tap(x, y);

        // The dialog is looked up by the tag string it is shown with.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sjshdgahajasdfgsdfg")
                instanceof WeatherSourceDialog);
    }

    @Test
    public void pinchingOutZoomsInAroundTheTimeUnderTheFingers() {
        showTime(earlyTomorrow().getMillis());
        draw(bitmap());
        float secondsPerPixel = diagram.getDiagram().getSecondsPerPixel();
        // 300 is the midpoint of the fingers at 250 and 350, so this is the time the zoom should
        // hold in place.
        long underFingers = diagram.getDiagram().getTimeAt(300);

        // two fingers spread from 250 and 350 to 150 and 450
        pinch(250, 300, 350, 300, 10, 0);

        // The fingers go from 100 px apart to 300 px apart, and the scale must drop below 80
        // percent of its start. The time at 300 must stay within one new pixel's worth.
        assertTrue(diagram.getDiagram().getSecondsPerPixel() < secondsPerPixel * 0.8f);
        assertEquals(underFingers, diagram.getDiagram().getTimeAt(300), diagram.getDiagram().getSecondsPerPixel() * 1000d);
    }

    /** Two fingers at (x1, y1) and (x2, y2) move apart by (dx, dy) each, ten times, a frame drawn after each move. */
    private void pinch(float x1, float y1, float x2, float y2, float dx, float dy) {
        // The first pointer keeps the default id 0; the second gets id 1.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[1].id = 1;
        long down = SystemClock.uptimeMillis();
        // The first finger goes down alone; the i == 0 event adds the second with pointer index 1
        // shifted into the action bits.
        diagram.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 0; i <= 10; i++) {
            MotionEvent.PointerCoords[] fingers = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            fingers[0].x = x1 - dx * i;
            fingers[0].y = y1 - dy * i;
            fingers[1].x = x2 + dx * i;
            fingers[1].y = y2 + dy * i;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            // Every event reports both pointers with precision 1, and event times advance 20 ms
            // per step.
            diagram.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, 2, pointers, fingers, 0, 0, 1, 1, 0, 0, 0, 0));
            draw(bitmap());
        }
    }

    /** Draws a frame and gives the first temperature drawn under a weather icon */
    private Label temperatureLabel() {
        Label temperature = null;
        for (Label label : draw(bitmap())) {
            // Takes the first text drawn with x above 0 that is a sign, digits and a degree sign,
            // such as "+12°".
            if (temperature == null && label.x > 0 && label.text.matches("[+-]\\d+\u00B0")) {
                temperature = label;
            }
        }
        // Fails here when the frame drew no temperature.
        assertNotNull(temperature);
        return temperature;
    }

    @Test
    public void touchesInTheLastHalfPixelTakeTheLastColumn() {
        awaitWeather();
        Label temperature = temperatureLabel();
        // 0.3 px short of the view's width, a point that must map to the last column, width - 1.
        float edge = diagram.getWidth() - 0.3f;

        // a tap on the weather row there shows the last column's hour
        tap(edge, temperature.y - 5);
        // The expected hour comes from column width - 1, not from the tapped fractional position.
        DateTime hour = new DateTime(diagram.getDiagram().getTimeAt(diagram.getWidth() - 1), PARIS)
                .withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        assertEquals(TimeFormats.formatTimeOnly(hour.toGregorianCalendar()), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(Id.textWeatherTimeOfDate)).getText().toString());

        // fingers there, one above the other, zoom in around that column
        float secondsPerPixel = diagram.getDiagram().getSecondsPerPixel();
        long underFingers = diagram.getDiagram().getTimeAt(diagram.getWidth() - 1);
        // Both fingers are at the edge, one above the other, and spread vertically 10 px a step,
        // so their midpoint stays on the edge column.
        pinch(edge, 300, edge, 400, 0, 10);
        assertTrue(diagram.getDiagram().getSecondsPerPixel() < secondsPerPixel * 0.8f);
        // getTimeAt gets the fractional edge here, and it must give the same time as the last
        // column within one pixel.
        assertEquals(underFingers, diagram.getDiagram().getTimeAt(edge), diagram.getDiagram().getSecondsPerPixel() * 1000d);
    }

    @Test
    public void scrollingPastAYearAheadStopsAtTheLimitAndShowsTheUpsell() {
        // a limit 70 s past a multiple of 2^17 ms, where a float bound would round onto it
        long ahead = DiagramRenderer.FIRST_TIME.getMillis();
        // Worked: 2^17 = 131072, and ahead - ahead % 131072 rounds ahead down to a multiple of it;
        // adding 70000 ms puts the limit 70 s past that multiple.
        DiagramRenderer.FIRST_TIME = new DateTime(ahead - ahead % 131072 + 70000);
        // Starts one hour before the limit.
        showTime(DiagramRenderer.FIRST_TIME.getMillis() - 3600000L);
        draw(bitmap());

        // Dragging left by 100 px moves toward later times, toward the limit.
        drag(400, 60, 300, 60);

        long limit = DiagramRenderer.FIRST_TIME.getMillis();
        long time = activity.locationHelper.getDateTimeMillis();
        assertTrue(new DateTime(time) + " against " + DiagramRenderer.FIRST_TIME,
                time <= limit && time > limit - diagram.getDiagram().getSecondsPerPixel() * 1000d);
        Fragment upsell = activity.getSupportFragmentManager().findFragmentByTag("ksakahsdhhaslKJASDHgfhjjka");
        assertTrue(upsell instanceof AdsDialogFragment);
        // The dialog's arguments carry the message id under the key STRING_ID.
        assertEquals(StringIds.message_year_limit, upsell.getArguments().getInt("STRING_ID"));
        // each choice shows its description under its label
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = upsell.getView().findViewById(Id.useProOptionsList);
        // Builds the adapter's view at position 1 and reads its android.R.id.text2 line, which
        // must equal the first entry of adsdialog_descs.
        TextView description = choices.getAdapter().getView(1, null, choices).findViewById(android.R.id.text2);
        assertEquals(activity.getResources().getStringArray(StringResources.adsdialog_descs)[0], description.getText().toString());
    }

    @Test
    public void aDraggedHorizonIsKeptForTheNextStartAndAnUntouchedOneStaysDefault() {
        draw(bitmap());
        // The line's position after a first draw, with nothing dragged.
        float untouched = diagram.getDiagram().getEighteenDegreeY();
        restart();
        // A delta of 0 means a restart with no drag must leave the position exactly as it was.
        assertEquals(untouched, diagram.getDiagram().getEighteenDegreeY(), 0f);

        // a vertical drag starting below the 18 degree line moves the horizon
        drag(300, untouched + 20, 300, untouched + 80);
        // The drag ran 60 px downward, starting 20 px below the line; the line must end more than
        // 20 px lower than it started.
        float moved = diagram.getDiagram().getEighteenDegreeY();
        assertTrue(moved > untouched + 20);
        restart();
        // After a restart the stored position comes back within 1 px.
        assertEquals(moved, diagram.getDiagram().getEighteenDegreeY(), 1f);
    }

    private void restart() {
        // The old activity goes through pause, stop and destroy before start builds a new one and
        // looks up the diagram again.
        controller.pause().stop().destroy();
        start();
        draw(bitmap());
    }
}
