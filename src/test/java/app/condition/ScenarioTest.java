/*
 * Runs Scenario searches through a ConditionCache under Robolectric, with a LocationModel set to
 * Paris. Each test loads scenarios, in one of three ways: built-in rows with the raw cnd JSON, a
 * legacy row, or createCondition plus setters. It then moves the cache and location to a chosen
 * Paris instant with at, attaches the needed solver source, and checks the Span from
 * searchInterval or the ItemState left by fetchConditions. The last tests check a JSON round trip,
 * and that fetchConditions, sortEntries and setSettings all finish when they contend for mainLock.
 */
package app.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalletor.goldenhourapp.server.MainLooper.await;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.melvilin.data.LocationModel;
import zalletor.goldenhourapp.Raw;

/**
 * Scenarios wired to their solvers by ConditionCache, as the main screen wires them, in Paris.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {
    private static final DateTimeZone PARIS = DateTimeZone.forID("Europe/Paris");
    /**
     * golden_hour comes first, and the first test reads condition 0.
     */
    private static final String[] BUILT_IN = {"golden_hour", "blue_hour", "civil_twil", "navi_twil",
            "astro_twil", "evening_twil", "west_sunset", "august_stars", "crescent_moon_blue_hour",
            "full_moon_blue_hour", "deep_stars", "beautiful_sky", "flying_time", "fog_weather", "mystery_sun"};

    /**
     * JUnit makes a new test object for each test method, so every test starts with a fresh cache
     * and location.
     */
    private final ConditionCache cache = new ConditionCache(null);
    private final LocationModel paris = new LocationModel(RuntimeEnvironment.getApplication());

    /**
     * Sets the place and instant on the location, then gives the cache a DateTimeRecord built from
     * them, so both see the same moment. The tests call this before attaching solvers or
     * searching.
     */
    private void at(DateTime time) {
        paris.setLocation("Paris", 48.8566f, 2.3522f, "Europe/Paris");
        paris.setDateTimeMillis(time.getMillis());
        cache.setSettings(DateTimeRecord.create(paris));
    }

    @Test
    public void builtInGoldenHourIsTheNextSpanOfTheSunBetweenMinus4And6Degrees() throws Exception {
        String[][] rows = new String[BUILT_IN.length][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new String[] {BUILT_IN[i], BUILT_IN[i], "#ff8800", ""};
        // The bounds 0 and rows.length - 1 cover all 15 rows, as the count below confirms.
        cache.parseConditions(rows, readRaw(), 0, rows.length - 1);
        assertEquals(15, cache.getConditionCount());

        // a day after the clock's, so that no bound is left at "now"
        at(new DateTime(2040, 6, 21, 15, 0, PARIS));
        // The results are awaited by polling allReady for up to 20000 ms, until every scenario's
        // state is ready.
        cache.fetchConditions(paris);
        await(this::allReady, 20000);
        ItemState state = cache.getCondition(0).getState();
        DateTimeRecord day = DateTimeRecord.create(paris);
        // The span runs from the evening crossing of 6 degrees to the evening crossing of -4
        // degrees, and each bound is compared within 60,000 ms.
        assertNear(Almanac.riseSetAt(day, 6f, PARIS).getEnd().getMillis(), state.getInterval().getStart());
        assertNear(Almanac.riseSetAt(day, -4f, PARIS).getEnd().getMillis(), state.getInterval().getEnd());
    }

    @Test
    public void nextFullMoonIsTheMiddleOfTheFullPhase() throws SolverException {
        // A legacy row has 35 columns, and every column not set below stays OFF.
        String[] row = new String[35];
        java.util.Arrays.fill(row, "OFF");
        row[0] = "";
        row[1] = "#000000";
        row[2] = row[32] = row[33] = "true";
        row[19] = "FULL";
        for (int i : new int[] {4, 6, 8, 10, 12, 14, 16, 18, 27, 28, 30, 31})
            row[i] = "0";
        for (int i : new int[] {21, 22, 24, 25})
            row[i] = "1";
        row[34] = "";
        cache.loadLegacyConditions(new String[][] {row});
        at(new DateTime(2024, 6, 10, 12, 0, PARIS));
        Scenario fullMoon = cache.getCondition(0);
        // Only the moon solver is attached, for the Paris zone, before searching from the
        // location's instant.
        fullMoon.setMoonSolver(cache.getMoonSource(PARIS));
        Span span = fullMoon.searchInterval(paris.getDateTimeMillis());
        // published: 2024-06-22 01:08 UTC
        long middle = span.getStart() / 2 + span.getEnd() / 2;
        // The tolerance is one hour, 3,600,000 ms, around the published time.
        assertNear(DateTime.parse("2024-06-22T01:08Z").getMillis(), middle, 3600000L);
    }

    @Test
    public void moonAboveAnAltitudeNearItsHighestIsTheSameMorning() throws SolverException {
        Scenario highMoon = cache.createCondition();
        DualDecimalCondition altitude = highMoon.getMoonSettings().getAltitudeRange();
        // Only the first bound of the altitude range is given: at least 20 degrees.
        altitude.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
        altitude.getFirst().setTargetValue(20f);
        altitude.setEnabled(true);
        // Three switches are set: the altitude range, the moon settings and the scenario itself.
        highMoon.getMoonSettings().setEnabled(true);
        highMoon.setEnabled(true);
        at(new DateTime(2024, 3, 8, 0, 0, PARIS));
        highMoon.setMoonSolver(cache.getMoonSource(PARIS));
        Span span = highMoon.searchInterval(paris.getDateTimeMillis());
        // the moon, highest near 22.5 degrees at 11:30, is above 20 degrees from 10:02 to 12:56
        assertNear(new DateTime(2024, 3, 8, 10, 2, PARIS).getMillis(), span.getStart());
        // The end is allowed 180,000 ms, where the start uses the default 60,000.
        assertNear(new DateTime(2024, 3, 8, 12, 56, PARIS).getMillis(), span.getEnd(), 180000L);
    }

    @Test
    public void dateCriterionMovesToNextYearOnceTheDatesHavePassed() throws SolverException {
        Scenario august = cache.createCondition();
        DualDateCondition date = august.getDateSettings();
        date.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
        // From August 1 through August 31; a day is set only on the second bound.
        date.getFirst().setMonth(8);
        date.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
        date.getSecond().setMonth(8);
        date.getSecond().setDay(31);
        date.setEnabled(true);
        august.setEnabled(true);
        at(new DateTime(2024, 9, 15, 12, 0, PARIS));
        august.setDateSolver(cache.getDateSource(PARIS));
        Span span = august.searchInterval(paris.getDateTimeMillis());
        // On 15 September 2024 August has passed, so the span falls in 2025. It ends 1 ms before
        // September 1, so the bound's last day is included in full.
        assertEquals(new DateTime(2025, 8, 1, 0, 0, PARIS).getMillis(), span.getStart());
        assertEquals(new DateTime(2025, 9, 1, 0, 0, PARIS).getMillis() - 1, span.getEnd());
    }

    @Test
    public void timeCriterionAcrossMidnight() throws SolverException {
        Scenario evening = cache.createCondition();
        DualTimeCondition time = evening.getTimeSettings();
        time.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
        time.getFirst().setHour(21);
        time.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
        time.getSecond().setHour(23);
        time.setEnabled(true);
        evening.setEnabled(true);
        at(new DateTime(2024, 12, 31, 23, 30, PARIS));
        evening.setTimeSolver(cache.getTimeSource(PARIS));
        Span span = evening.searchInterval(paris.getDateTimeMillis());
        // At 23:30 the evening window has passed, so the next one is on 1 January. A <= 23 bound
        // ends at 23:00:59.999, one minute past 23:00 less 1 ms.
        assertEquals(new DateTime(2025, 1, 1, 21, 0, PARIS).getMillis(), span.getStart());
        assertEquals(new DateTime(2025, 1, 1, 23, 1, PARIS).getMillis() - 1, span.getEnd());

        // before 05:00 from late evening: the early hours of the next day
        time.getFirst().setOperator(ComparisonOperator.OFF);
        // With the first bound OFF, only < 05:00 remains. Its end is 1 ms before 05:00, unlike the
        // <= bound above, which ran a minute further.
        time.getSecond().setOperator(ComparisonOperator.LESS);
        time.getSecond().setHour(5);
        span = evening.searchInterval(paris.getDateTimeMillis());
        assertEquals(new DateTime(2025, 1, 1, 0, 0, PARIS).getMillis(), span.getStart());
        assertEquals(new DateTime(2025, 1, 1, 5, 0, PARIS).getMillis() - 1, span.getEnd());
    }

    @Test
    public void jsonRoundTripKeepsEveryCriterion() throws Exception {
        Scenario first = cache.createCondition();
        // Starts from the built-in full_moon_blue_hour JSON, then changes name, color, text, a
        // flag, a time bound and weather criteria, so the round trip covers fields of several
        // kinds.
        first.fromJson(new JSONObject(readRaw()).getJSONObject("full_moon_blue_hour"));
        first.setName("Evening moon");
        first.setColor(0xff336699);
        first.setDescription("Moon over the river");
        first.setShowSummary(false);
        first.getTimeSettings().getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
        first.getTimeSettings().getFirst().setHour(18);
        first.getTimeSettings().setEnabled(true);
        first.getWeatherSettings().getFog().setState(TriState.NO);
        first.getWeatherSettings().getWindDirection().setWindDir(WindDirection.WEST);
        first.getWeatherSettings().setEnabled(true);

        Scenario second = cache.createCondition();
        second.fromJson(new JSONObject(first.toJson().toString()));
        // Comparing toJson strings needs both scenarios to write every field in the same order;
        // describe gives a second, textual check.
        assertEquals(first.toJson().toString(), second.toJson().toString());
        assertEquals(first.describe(), second.describe());
    }

    @Test
    public void settingsAndSortingOnOtherThreadsDoNotDeadlockWithFetch() throws Exception {
        // Paris at noon, so the fetch has a real instant to work from.
        at(new DateTime(2024, 6, 10, 12, 0, PARIS));
        // a finished task sorts the entries while fetchConditions runs
        assertTrue("sortEntries and fetchConditions deadlocked", bothEnd(cache::sortEntries, () -> cache.fetchConditions(paris)));
        // the settings change while fetchConditions builds the sources
        cache.createCondition().setEnabled(true);
        // An hour later, so setSettings gets a record different from the one fetchConditions
        // started with.
        paris.setDateTimeMillis(paris.getDateTimeMillis() + 3600000L);
        DateTimeRecord later = DateTimeRecord.create(paris);
        assertTrue("fetchConditions and setSettings deadlocked", bothEnd(() -> cache.fetchConditions(paris), () -> cache.setSettings(later)));
    }

    /** Runs first and second on their own threads, each waiting for mainLock in that order */
    private boolean bothEnd(Runnable first, Runnable second) throws InterruptedException {
        Thread one = new Thread(first), two = new Thread(second);
        one.setDaemon(true);
        two.setDaemon(true);
        // Holding mainLock while both threads start makes each queue on it in turn before either
        // can run; unlocking lets them contend.
        cache.mainLock.lock();
        try {
            one.start();
            // hasQueuedThread confirms that the first thread is waiting before the second starts,
            // which fixes the order they reach the lock.
            await(() -> cache.mainLock.hasQueuedThread(one), 5000);
            two.start();
            await(() -> cache.mainLock.hasQueuedThread(two), 5000);
        } finally {
            cache.mainLock.unlock();
        }
        // Daemon threads and 5000 ms joins make a deadlock fail the test instead of hanging the
        // run or blocking JVM exit.
        one.join(5000);
        two.join(5000);
        return !one.isAlive() && !two.isAlive();
    }

    private boolean allReady() {
        for (int i = 0; i < cache.getConditionCount(); i++)
            if (!cache.getCondition(i).getState().isReady())
                return false;
        return true;
    }

    private static String readRaw() throws IOException {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(Raw.cnd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the whole resource byte by byte. Decoding happens only once every byte is read,
        // so no multi-byte UTF-8 character is split.
        for (int b = in.read(); b != -1; b = in.read())
            out.write(b);
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The default tolerance is one minute, 60,000 ms.
     */
    private static void assertNear(long expected, long actual) {
        assertNear(expected, actual, 60000L);
    }

    private static void assertNear(long expected, long actual, long tolerance) {
        // The failure message shows both times in Paris time.
        assertTrue(new DateTime(expected, PARIS) + " but was " + new DateTime(actual, PARIS),
                Math.abs(expected - actual) <= tolerance);
    }
}
