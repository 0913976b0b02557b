/*
 * Summary tab fragment that shows sun, twilight and moon times for the current place and date,
 * plus a grid of condition tiles. onCreateView inflates the layout, sets up the grid, loads the
 * two moon-phase conditions into conditionsProvider and binds every text view. onVisible refetches
 * activity.conditions, redraws and registers listeners, and onHidden removes them again. Settings
 * and location callbacks refetch the conditions and call updateViews, which runs computeTimes to
 * fill the TimeRange fields from Almanac and then formats them. bindViews must have run before
 * updateViews, and activity must be set before computeTimes.
 */
package app.ui.summary;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.EclipticPosition;
import app.astro.KindedDateTime;
import app.astro.TimeRange;
import app.condition.ConditionCache;
import app.condition.ConditionListener;
import app.condition.ItemState;
import app.condition.editor.WeatherSourceDialog;
import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.melvilin.data.AppUtils;
import app.melvilin.data.ChangeListener;
import app.melvilin.data.ConditionAdapter;
import app.melvilin.data.Labels;
import app.melvilin.data.LocationListener;
import app.melvilin.data.VisibilityFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.p.DynamicMoonIcon;
import zalletor.goldenhourapp.p.ExsColorPanel;
import zalletor.goldenhourapp.p.ZalletorGridView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.EventObject;
import java.util.Locale;

import org.joda.time.DateTimeZone;

public class SummaryFragment extends VisibilityFragment
        implements ConditionListener, ChangeListener,
        LocationListener, AdapterView.OnItemClickListener {

    /**
     * Two rows of 35 values that differ only at index 19 ("NEW" in the first row, "FULL" in the
     * second). They are handed to loadLegacyConditions in onCreateView.
     */
    private static final String[][] defaultConditions = {
            {"", "#000000", "true", "OFF", "0", "OFF", "0", "OFF", "0", "OFF", "0", "OFF", "0",
                    "OFF", "0", "OFF", "0", "OFF", "0", "NEW", "OFF", "01", "01", "OFF", "01",
                    "01", "OFF", "0", "0", "OFF", "0", "0", "true", "true", ""},
            {"", "#000000", "true", "OFF", "0", "OFF", "0", "OFF", "0", "OFF", "0", "OFF", "0",
                    "OFF", "0", "OFF", "0", "OFF", "0", "FULL", "OFF", "01", "01", "OFF", "01",
                    "01", "OFF", "0", "0", "OFF", "0", "0", "true", "true", ""},
    };
    /**
     * Set in onCreateView and cleared in onDestroy; several methods check it for null, but
     * computeTimes, onEvent and onItemClick use it directly.
     */
    private MainActivity activity = null;
    private GridView conditionsGrid;
    private ConditionAdapter conditionsAdapter;
    private TextView ghMorningStartText;
    private TextView bhMorningStartText;
    private TextView ctMorningStartText;
    private TextView ntMorningStartText;
    private TextView atMorningStartText;
    private TextView ghMorningEndText;
    private TextView bhMorningEndText;
    private TextView ctMorningEndText;
    private TextView ntMorningEndText;
    private TextView atMorningEndText;
    private TextView ghEveningStartText;
    private TextView bhEveningStartText;
    private TextView ctEveningStartText;
    private TextView ntEveningStartText;
    private TextView atEveningStartText;
    private TextView ghEveningEndText;
    private TextView bhEveningEndText;
    private TextView ctEveningEndText;
    private TextView ntEveningEndText;
    private TextView atEveningEndText;
    private TextView ghEveningDurText;
    private TextView bhEveningDurText;
    private TextView ctEveningDurText;
    private TextView ntEveningDurText;
    private TextView atEveningDurText;
    private TextView sunRiseText;
    private TextView sunSetText;
    private TextView sunDurationText;
    private TextView sunNoonText;
    private DynamicMoonIcon moonIcon;
    private TextView moonText;
    private TextView moonRiseText;
    private TextView moonSetText;
    private TextView moonNewText;
    private TextView moonFullText;
    /**
     * Results of computeTimes, read only by updateViews; for each TimeRange the start fills
     * morning or rise fields and the end fills evening or set fields.
     */
    private TimeRange moonTimes;
    private TimeRange sunTimes;
    private TimeRange offset6Times;
    private TimeRange offset3Times;
    private TimeRange offset9Times;
    private TimeRange civilTimes;
    private TimeRange nauticalTimes;
    private TimeRange astroTimes;
    private EclipticPosition moonPosition;
    private KindedDateTime newMoon;
    private KindedDateTime fullMoon;
    /**
     * computeTimes recalculates only while this is false; onSettingsChanged and onChange reset it
     * to false before calling updateViews.
     */
    private boolean needsReload = false;

    /**
     * Kept apart from activity.conditions; it holds the conditions loaded from defaultConditions,
     * which computeTimes searches for the next new and full moon.
     */
    private ConditionCache conditionsProvider =
            new ConditionCache((MainActivity)getActivity());

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * Clears each reference to the activity, views, computed results and the provider before the
     * superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        activity = null;
        conditionsGrid = null;
        conditionsAdapter = null;
        ghMorningStartText = null;
        bhMorningStartText = null;
        ctMorningStartText = null;
        ntMorningStartText = null;
        atMorningStartText = null;
        ghMorningEndText = null;
        bhMorningEndText = null;
        ctMorningEndText = null;
        ntMorningEndText = null;
        atMorningEndText = null;
        ghEveningStartText = null;
        bhEveningStartText = null;
        ctEveningStartText = null;
        ntEveningStartText = null;
        atEveningStartText = null;
        ghEveningEndText = null;
        bhEveningEndText = null;
        ctEveningEndText = null;
        ntEveningEndText = null;
        atEveningEndText = null;
        ghEveningDurText = null;
        bhEveningDurText = null;
        ctEveningDurText = null;
        ntEveningDurText = null;
        atEveningDurText = null;
        sunRiseText = null;
        sunSetText = null;
        sunDurationText = null;
        sunNoonText = null;
        moonIcon = null;
        moonText = null;
        moonRiseText = null;
        moonSetText = null;
        moonNewText = null;
        moonFullText = null;
        moonTimes = null;
        sunTimes = null;
        offset6Times = null;
        offset3Times = null;
        offset9Times = null;
        civilTimes = null;
        nauticalTimes = null;
        astroTimes = null;
        moonPosition = null;
        newMoon = null;
        fullMoon = null;
        conditionsProvider = null;

        super.onDestroy();
    }

    /**
     * Needs conditionsGrid, so it is only valid after onCreateView; onVisible calls it and
     * onHidden undoes it through unregisterListeners.
     */
    private void registerListeners() {
        if (activity != null) {
            activity.locationHelper.addSettingsListener(this);
            activity.locationHelper.addChangeListener(this);
            activity.conditions.addListener(this);
        }

        conditionsGrid.setOnItemClickListener(this);
    }

    /**
     * Removes exactly the listeners registerListeners adds, so a hidden tab gets no settings,
     * location or condition events.
     */
    private void unregisterListeners() {
        if (activity != null) {
            activity.locationHelper.removeSettingsListener(this);
            activity.locationHelper.removeChangeListener(this);
            activity.conditions.removeListener(this);
        }

        conditionsGrid.setOnItemClickListener(null);
    }

    /**
     * Fills every result field for the date, time and zone held by activity.locationHelper, then
     * searches the two moon-phase conditions for their next span after that moment.
     */
    private void computeTimes() {
        if (!needsReload) {
            DateTimeRecord dateTime = DateTimeRecord.create(activity.locationHelper);
            DateTimeZone zone = activity.locationHelper.getZone();
            moonTimes = Almanac.moonRiseSet(dateTime, zone);
            sunTimes = Almanac.sunRiseSet(dateTime, zone);
            civilTimes = Almanac.civilTwilight(dateTime, zone);
            nauticalTimes = Almanac.nauticalTwilight(dateTime, zone);
            astroTimes = Almanac.astronomicalTwilight(dateTime,zone);
            moonPosition = Almanac.moonPosition(dateTime);
            // Three extra rise/set pairs for the angles passed to riseSetAt; updateViews pairs
            // them with sunTimes for the gh and bh rows.
            offset3Times = Almanac.riseSetAt(dateTime, -3.0F, zone);
            offset9Times = Almanac.riseSetAt(dateTime, -9.0F, zone);
            offset6Times = Almanac.riseSetAt(dateTime, 6.0F, zone);
            // The provider gets the same date/time record before its conditions are searched
            // below.
            conditionsProvider.setSettings(dateTime);
            newMoon = new KindedDateTime(activity.locationHelper.getZone());
            fullMoon = new KindedDateTime(activity.locationHelper.getZone());

            // Search start for both moon-phase searches, taken from the location helper rather
            // than the clock.
            long t = activity.locationHelper.getDateTimeMillis();
            try {
                // Index 0 comes from the first defaultConditions row (the one with NEW), following
                // the order of rows passed to loadLegacyConditions in onCreateView.
                conditionsProvider.getCondition(0).setMoonSolver(
                        conditionsProvider.getMoonSource(activity.locationHelper.getZone()));
                Span s = conditionsProvider.getCondition(0).searchInterval(t);
                if (s != null) {
                    // Halving each end before adding keeps the sum inside a long; for start 1000
                    // and end 3000 this gives 500 + 1500 = 2000, and with two odd ends up to 1 ms
                    // is lost.
                    newMoon.setMillis(s.getStart() / 2 + s.getEnd() / 2);
                    newMoon.setKind(1);
                }
            } catch (SolverException ex) {
                //DO NOTHING
            }
            // Same search for index 1 (the FULL row); a SolverException or a null span leaves
            // fullMoon as constructed and skips setKind(1).
            try {
                conditionsProvider.getCondition(1).setMoonSolver(
                        conditionsProvider.getMoonSource(activity.locationHelper.getZone()));
                Span s = conditionsProvider.getCondition(1).searchInterval(t);
                if (s != null) {
                    fullMoon.setMillis(s.getStart() / 2 + s.getEnd() / 2);
                    fullMoon.setKind(1);
                }
            } catch (SolverException ex) {
                //DO NOTHING
            }
        }
    }

    /**
     * Does nothing until onCreateView has set activity; otherwise recomputes everything and writes
     * every bound text view.
     */
    private void updateViews() {
        if (activity != null) {

            // Must come first, since every field read below is written there.
            computeTimes();

            // Both formats use the default locale's short style but the location's zone, so a
            // far-away place shows its own clock time.
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            // Times are shown in the place's zone, like the location label.
            timeFormat.setTimeZone(activity.locationHelper.getZone().toTimeZone());
            dateFormat.setTimeZone(activity.locationHelper.getZone().toTimeZone());
            Locale locale = Locale.getDefault();

            // Morning row starts: gh from sunTimes, bh from offset9Times, and ct, nt, at from the
            // civil, nautical and astronomical twilight starts.
            ghMorningStartText.setText(formatTime(timeFormat, sunTimes.getStart()));
            bhMorningStartText.setText(formatTime(timeFormat, offset9Times.getStart()));
            ctMorningStartText.setText(formatTime(timeFormat, civilTimes.getStart()));
            ntMorningStartText.setText(formatTime(timeFormat, nauticalTimes.getStart()));
            atMorningStartText.setText(formatTime(timeFormat, astroTimes.getStart()));
            // Each morning band ends where the next brighter one begins, e.g. ct ends at sunrise
            // and nt ends at civil start.
            ghMorningEndText.setText(formatTime(timeFormat, offset6Times.getStart()));
            bhMorningEndText.setText(formatTime(timeFormat, offset3Times.getStart()));
            ctMorningEndText.setText(formatTime(timeFormat, sunTimes.getStart()));
            ntMorningEndText.setText(formatTime(timeFormat, civilTimes.getStart()));
            atMorningEndText.setText(formatTime(timeFormat, nauticalTimes.getStart()));

            // Evening starts mirror the morning ends, using the end of each range instead of the
            // start.
            ghEveningStartText.setText(formatTime(timeFormat, offset6Times.getEnd()));
            bhEveningStartText.setText(formatTime(timeFormat, offset3Times.getEnd()));
            ctEveningStartText.setText(formatTime(timeFormat, sunTimes.getEnd()));
            ntEveningStartText.setText(formatTime(timeFormat, civilTimes.getEnd()));
            atEveningStartText.setText(formatTime(timeFormat, nauticalTimes.getEnd()));

            // Evening ends mirror the morning starts, e.g. gh ends at sunset and at ends at
            // astronomical end.
            ghEveningEndText.setText(formatTime(timeFormat, sunTimes.getEnd()));
            bhEveningEndText.setText(formatTime(timeFormat, offset9Times.getEnd()));
            ctEveningEndText.setText(formatTime(timeFormat, civilTimes.getEnd()));
            ntEveningEndText.setText(formatTime(timeFormat, nauticalTimes.getEnd()));
            atEveningEndText.setText(formatTime(timeFormat, astroTimes.getEnd()));

            // Only evening bands get a duration; each pair is the evening start and end written
            // just above.
            ghEveningDurText.setText(formatDuration(locale, offset6Times.getEnd(), sunTimes.getEnd()));
            bhEveningDurText.setText(formatDuration(locale, offset3Times.getEnd(), offset9Times.getEnd()));
            ctEveningDurText.setText(formatDuration(locale, sunTimes.getEnd(), civilTimes.getEnd()));
            ntEveningDurText.setText(formatDuration(locale, civilTimes.getEnd(), nauticalTimes.getEnd()));
            atEveningDurText.setText(formatDuration(locale, nauticalTimes.getEnd(), astroTimes.getEnd()));

            // Sunrise, sunset and day length come straight from sunTimes, with the same
            // placeholder rules as the rows above.
            sunRiseText.setText(formatTime(timeFormat, sunTimes.getStart()));
            sunSetText.setText(formatTime(timeFormat, sunTimes.getEnd()));
            sunDurationText.setText(formatDuration(locale, sunTimes.getStart(), sunTimes.getEnd()));

            // Noon is shown only when both ends pass the getKind() == 1 check; otherwise the
            // same "--:--" placeholder as formatTime is used.
            if (sunTimes.getStart().getKind() == 1 &&
                    sunTimes.getEnd().getKind() == 1) {

                // solar noon is halfway between sunrise and sunset
                long noon = (sunTimes.getEnd().getMillis() - sunTimes.getStart().getMillis()) / 2 +
                        sunTimes.getStart().getMillis();

                // For sunrise 06:00 and sunset 18:30 the half span is 6 h 15 min, so noon is 12:15
                // in the sunrise zone; kind 1 is set so formatTime prints it.
                KindedDateTime noonTime = new KindedDateTime(noon, sunTimes.getStart().getZone());
                noonTime.setKind(1);
                sunNoonText.setText(formatTime(timeFormat, noonTime));
            } else {
                sunNoonText.setText("--:--");
            }

            // The same angle drives both the moon icon, together with latitude, and the label
            // chosen below.
            float phaseAngle = moonPosition.getPhaseAngle();
            moonIcon.setPosition(activity.locationHelper.getLatitude(), phaseAngle);
            String phase;

            // Ranges are half-open and checked in order; for example 90 gives
            // moonNameFirstQuarter, 180 gives moonNameNew and 300 gives moonNameWaningGibbous.
            if (phaseAngle >= 18 && phaseAngle < 86) {
                phase = Labels.moonNameWaxGibbous;
            }
            else if (phaseAngle >= 86 && phaseAngle < 93) {
                phase = Labels.moonNameFirstQuarter;
            }
            else if (phaseAngle >= 93 && phaseAngle < 172) {
                phase = Labels.moonNameWaxCrescent;
            }
            else if (phaseAngle >= 172 && phaseAngle < 188) {
                phase = Labels.moonNameNew;
            }
            else if (phaseAngle >= 188 && phaseAngle < 266) {
                phase = Labels.moonNameWaningCrescent;
            }
            else if (phaseAngle >= 266 && phaseAngle < 273) {
                phase = Labels.moonNameThirdQuarter;
            }
            else if (phaseAngle >= 273 && phaseAngle < 342) {
                phase = Labels.moonNameWaningGibbous;
            }
            else {
                phase = Labels.moonNameFull;
            }

            // Prints the illuminated percentage with one decimal and a literal percent sign, then
            // the label; 99.64 becomes 99.6% followed by the label.
            moonText.setText(String.format(locale, "%.1f%% %s",
                        Almanac.percentIlluminated(moonPosition.getPhaseAngle()),
                        phase));
            moonRiseText.setText(formatTime(timeFormat, moonTimes.getStart()));
            moonSetText.setText(formatTime(timeFormat, moonTimes.getEnd()));
            // New and full moon use the date format, so only the day is shown, or "--:--" when the
            // search gave no result.
            moonNewText.setText(formatTime(dateFormat, newMoon));
            moonFullText.setText(formatTime(dateFormat, fullMoon));
        }
    }

    /**
     * Returns "" when either end fails the getKind() == 1 check. Math.abs makes the argument
     * order irrelevant, and seconds are truncated. For example, 5,430,000 ms is 90 minutes and
     * becomes "(1:30)".
     */
    private String formatDuration(Locale locale, KindedDateTime start, KindedDateTime end) {
        // Stays empty unless both ends are valid times.
        String result = "";

        if (start.getKind() == 1 &&
                end.getKind() == 1) {

            // Integer division drops the seconds; 3,900,000 ms gives 65 minutes, then 1 hour and 5
            // minutes.
            int minutes = (int)(Math.abs(end.getMillis() - start.getMillis()) / 1000 / 60);
            // Pads minutes to two digits, so 5 prints as 05 while hours stay unpadded.
            DecimalFormat minutesFormat = new DecimalFormat("00");
            int hours = (int)Math.floor(minutes / 60);
            minutes = minutes - hours * 60;

            result = String.format(locale, "(%d:%s)", hours,
                    minutesFormat.format(minutes));
        }

        return result;
    }

    /**
     * Any value whose getKind() is not 1 is shown as "--:--" instead of a time.
     */
    private String formatTime(DateFormat timeFormat, KindedDateTime dateTime) {
        if (dateTime.getKind() == 1) {
            return timeFormat.format(dateTime.getDate());
        } else {
            return "--:--";
        }
    }

    /**
     * Inflates the summary tab, sets up the conditions grid and binds the text views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
          ViewGroup container, Bundle savedInstanceState) {

        // Stored before anything else because the later listener and update code reads it.
        activity = (MainActivity)getActivity();
        View view = inflater.inflate(Layout.tab_summary, container, false);

        conditionsGrid = (GridView)view.findViewById(Id.conditionsGridView);
        // Auto-fit with stretched 250 dp columns lets the tile count per row follow the screen
        // width.
        conditionsGrid.setNumColumns(GridView.AUTO_FIT);
        conditionsGrid.setColumnWidth(((int) AppUtils.dpToPixels(getActivity(), 250)));
        conditionsGrid.setVerticalSpacing((int) AppUtils.dpToPixels(getActivity(), 10));
        conditionsGrid.setHorizontalSpacing((int) AppUtils.dpToPixels(getActivity(), 10));
        conditionsGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // Must run before computeTimes, which reads conditions 0 and 1 from this provider.
        conditionsProvider.loadLegacyConditions(defaultConditions);

        // The adapter reads from the activity, while the click handler maps positions to
        // activity.conditions.
        conditionsAdapter = new ConditionAdapter(activity);
        // The layout's grid must be an ZalletorGridView, or this cast throws.
        conditionsAdapter.setGridView((ZalletorGridView) conditionsGrid);
        conditionsGrid.setAdapter(conditionsAdapter);

        // Binds the text fields here, so updateViews can only draw after this view is created.
        bindViews(view);

        // invoke later
        ScrollView scrollView = (ScrollView) view;
        // The layout's root must be a ScrollView for this cast; posting runs the scroll on a later
        // pass of the view's message queue.
        scrollView.post(new ScrollToTop(this, scrollView));

        return view;
    }

    /**
     * Each id must resolve to the cast type in the summary layout or findViewById's result throws
     * ClassCastException.
     */
    private void bindViews(View view) {
        ((ExsColorPanel)view.findViewById(Id.summaryGhIcon)).setColor(
                Color.parseColor(Labels.colorAccent));
        ((ExsColorPanel)view.findViewById(Id.summaryBhIcon)).setColor(
                Color.parseColor(Labels.colorPrimary));
        ((ExsColorPanel)view.findViewById(Id.summaryCtIcon)).setColor(
                Color.parseColor(Labels.colorSky));
        ((ExsColorPanel)view.findViewById(Id.summaryNtIcon)).setColor(
                Color.parseColor(Labels.colorDeepBlue));
        ((ExsColorPanel)view.findViewById(Id.summaryAtIcon)).setColor(
                Color.parseColor(Labels.colorNavy));

        // These references are kept until onDestroy and written on every updateViews call.
        ghMorningStartText = (TextView)view.findViewById(Id.summaryGhMorningStart);
        bhMorningStartText = (TextView)view.findViewById(Id.summaryBhMorningStart);
        ctMorningStartText = (TextView)view.findViewById(Id.summaryCtMorningStart);
        ntMorningStartText = (TextView)view.findViewById(Id.summaryNtMorningStart);
        atMorningStartText = (TextView)view.findViewById(Id.summaryAtMorningStart);
        ghMorningEndText = (TextView)view.findViewById(Id.summaryGhMorningEnd);
        bhMorningEndText = (TextView)view.findViewById(Id.summaryBhMorningEnd);
        ctMorningEndText = (TextView)view.findViewById(Id.summaryCtMorningEnd);
        ntMorningEndText = (TextView)view.findViewById(Id.summaryNtMorningEnd);
        atMorningEndText = (TextView)view.findViewById(Id.summaryAtMorningEnd);
        ghEveningStartText = (TextView)view.findViewById(Id.summaryGhEveningStart);
        bhEveningStartText = (TextView)view.findViewById(Id.summaryBhEveningStart);
        ctEveningStartText = (TextView)view.findViewById(Id.summaryCtEveningStart);
        ntEveningStartText = (TextView)view.findViewById(Id.summaryNtEveningStart);
        atEveningStartText = (TextView)view.findViewById(Id.summaryAtEveningStart);
        ghEveningEndText = (TextView)view.findViewById(Id.summaryGhEveningEnd);
        bhEveningEndText = (TextView)view.findViewById(Id.summaryBhEveningEnd);
        ctEveningEndText = (TextView)view.findViewById(Id.summaryCtEveningEnd);
        ntEveningEndText = (TextView)view.findViewById(Id.summaryNtEveningEnd);
        atEveningEndText = (TextView)view.findViewById(Id.summaryAtEveningEnd);
        ghEveningDurText = (TextView)view.findViewById(Id.summaryGhEveningDur);
        bhEveningDurText = (TextView)view.findViewById(Id.summaryBhEveningDur);
        ctEveningDurText = (TextView)view.findViewById(Id.summaryCtEveningDur);
        ntEveningDurText = (TextView)view.findViewById(Id.summaryNtEveningDur);
        atEveningDurText = (TextView)view.findViewById(Id.summaryAtEveningDur);
        sunRiseText = (TextView)view.findViewById(Id.summarySunRise);
        sunSetText = (TextView)view.findViewById(Id.summarySunSet);
        sunDurationText = (TextView)view.findViewById(Id.summarySunDuration);
        sunNoonText = (TextView)view.findViewById(Id.summarySunNoon);
        moonIcon = (DynamicMoonIcon)view.findViewById(Id.summaryMoonIcon);
        moonText = (TextView)view.findViewById(Id.summaryMoon);
        moonRiseText = (TextView)view.findViewById(Id.summaryMoonRise);
        moonSetText = (TextView)view.findViewById(Id.summaryMoonSet);
        moonNewText = (TextView)view.findViewById(Id.summaryMoonNew);
        moonFullText = (TextView)view.findViewById(Id.summaryMoonFull);
    }

    /**
     * Refetches conditions for the new settings and refreshes the grid, then clears needsReload so
     * updateViews recomputes the times.
     */
    @Override
    public void onSettingsChanged(EventObject event) {
        if (activity != null) {
            activity.conditions.setSettings(DateTimeRecord.create(activity.locationHelper));
            activity.conditions.fetchConditions(activity.locationHelper);
            refreshAdapter();
        }

        // Runs even without an activity; updateViews then returns without drawing.
        needsReload = false;

        updateViews();
    }

    /**
     * Does nothing; the view refreshes on onSettingsChanged, onChange or onVisible.
     */
    @Override
    public void onTimeZoneChanged(EventObject event) {

    }

    @Override
    public void onNameChanged(EventObject event) {

    }

    @Override
    public void onPositionChanged(EventObject event) {

    }

    /**
     * Same steps as onSettingsChanged, triggered by the location helper's change listener.
     */
    @Override
    public void onChange(EventObject event) {
        if (activity != null) {
            activity.conditions.setSettings(DateTimeRecord.create(activity.locationHelper));
            activity.conditions.fetchConditions(activity.locationHelper);
            refreshAdapter();
        }

        needsReload = false;

        updateViews();
    }

    /**
     * The adapter is null before onCreateView and after onDestroy, so the check avoids a
     * NullPointerException.
     */
    private void refreshAdapter(){
        if (conditionsAdapter != null) conditionsAdapter.notifyDataSetChanged();
    }

    /**
     * Called from activity.conditions while registered; it refreshes the grid but leaves the sun
     * and moon fields as they are.
     */
    @Override
    public void onEvent(EventObject event) {
        activity.conditions.setSettings(DateTimeRecord.create(activity.locationHelper));
        activity.conditions.fetchConditions(activity.locationHelper);
        refreshAdapter();
    }

    /**
     * Handles a click on a condition tile; the last tile opens the info dialog.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions before the last are passed straight to getActiveCondition, so the adapter's
        // order must match the active conditions; the last tile is handled in the else branch.
        if (position < (conditionsGrid.getCount() - 1)) {
            // Reads state from activity.conditions, not from conditionsProvider.
            ItemState item = activity.conditions.getActiveCondition(position).getState();

            if (item.isActive() && item.getInterval() != null) {
                // Switches to page 1 and then moves the shared date/time to the start of the found
                // interval.
                activity.pager.setCurrentItem(1, true);
                activity.locationHelper.setDateTimeMillis(item.getInterval().getStart());
            }
            else if (item.getInterval() == null &&
                    item.getScenario() != null &&
                    item.getScenario().getWeatherSettings().isEnabled() &&
                    activity.weather != null) {

                if (activity.weather.getCapabilities().conditionsFor(
                        item.getScenario().getWeatherSettings()) != null) {
                    // Shown only when there is no interval, weather is enabled for the scenario
                    // and the weather capabilities return conditions for those settings.
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment p = fm.findFragmentByTag("sjshdgahajasdfgsdfg");

                    if (p != null) {
                        ft.remove(p);
                    }

                    // Any earlier dialog under the same tag is removed in this transaction, and
                    // the back-stack entry lets Back undo it.
                    ft.addToBackStack(null);
                    new WeatherSourceDialog().show(ft, "sjshdgahajasdfgsdfg");
                }
            }
        } else {
            // Records the click, then the activity shows its info dialog.
            AnalyticsApplication.sendEvent("Openrat","Samapare", "Adanta");
            activity.showInfoDialog();
        }
    }

    /**
     * Refetches only when activity, its conditions and its location helper are all set, then
     * redraws and starts listening.
     */
    @Override
    public void onVisible() {
        if (activity != null && activity.conditions != null && activity.locationHelper != null) {
            activity.conditions.setSettings(DateTimeRecord.create(activity.locationHelper));
            activity.conditions.fetchConditions(activity.locationHelper);
        }

        // The adapter refresh and redraw run even when the fetch above was skipped.
        refreshAdapter();
        updateViews();
        registerListeners();
        super.onVisible();
    }

    /**
     * Pairs with registerListeners in onVisible, so events stop while the tab is off screen.
     */
    @Override
    public void onHidden() {
        unregisterListeners();
        super.onHidden();
    }
}
