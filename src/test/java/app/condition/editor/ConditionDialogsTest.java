/*
 * Drives MainActivity under Robolectric through its condition dialogs: the conditions list, the
 * condition editor with its colour picker, the date picker and the weather source chooser. Each
 * test writes preferences, starts the activity and opens a dialog by simulating a menu click. It
 * then drains the main looper, finds the resulting fragment by tag and works its widgets directly.
 * Results are checked in up to three places: the activity's in-memory conditions, the list
 * adapter, and a fresh cache read back from shared preferences. Background work, such as span
 * evaluation and forecast downloads, is awaited with a time limit.
 */
package app.condition.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalletor.goldenhourapp.server.MainLooper.await;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.condition.ComparisonOperator;
import app.condition.ConditionCache;
import app.condition.ConditionTask;
import app.condition.DecimalCondition;
import app.condition.PrecipitationMode;
import app.condition.Scenario;
import app.criteria.solver.Span;
import app.weather.Forecast;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.p.ExsColorPanel;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;
import zalletor.goldenhourapp.server.WeatherService;

/**
 * The conditions list and editor with the colour picker, the date picker and the weather source
 * chooser, opened from MainActivity's menu as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionDialogsTest {
    /**
     * Tags used to look up the list and editor fragments. They must match the tags under which the
     * app shows them, or fragment() returns null.
     */
    private static final String LIST = "jhkljkkmnbvcfrrwrwrwrr";
    private static final String EDITOR = "zhgjsahsandfmdsh";
    @Rule
    public final StandInServer server = new StandInServer(PlacesService::register, WeatherService::register);
    private MainActivity activity;

    /**
     * Runs every task queued on the main looper, so that posted fragment transactions, dialog
     * shows and listener callbacks have completed before the next step reads the UI.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app at its saved default place (Paris) */
    private void start() {
        // Written before setupActivity, which takes the activity through its create and resume
        // callbacks. commit() writes synchronously, so the value is already there when the
        // activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("LOCATION_PREF_KEY_LAT", 48.8581f).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    /**
     * Drains the looper first because fragment transactions commit asynchronously. The unchecked
     * cast lets callers assign the result to whatever fragment type they expect. It returns null
     * once no fragment with that tag is attached, and the tests use this to assert that a dialog
     * closed.
     */
    private <T> T fragment(String tag) {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ConditionsFragment openList() {
        // Simulates choosing the conditions action from the options menu; the activity answers by
        // showing the list fragment.
        shadowOf(activity).clickMenuItem(Id.menu_action_conditions);
        return fragment(LIST);
    }

    private static ListView rows(ConditionsFragment list) {
        return (ListView) list.getView().findViewById(Id.conditionsListView);
    }

    /** Sets a comparison of the editor: operator and text */
    private static void compare(View editor, int spinner, int text, ComparisonOperator op, String value) {
        ((Spinner) editor.findViewById(spinner)).setSelection(op.ordinal());
        // Selecting by ordinal relies on the spinner entries following ComparisonOperator's order.
        // The idle lets the selection listener run before the text is set, since a selection can
        // reset the field and would otherwise overwrite the value.
        idle();
        ((EditText) editor.findViewById(text)).setText(value);
    }

    private ConditionEditorFragment addFromList() {
        // The list's neutral button opens the editor empty, for a new condition.
        openList().buttonNeutral.performClick();
        return fragment(EDITOR);
    }

    private int storedCount() {
        // A separate cache, filled only from preferences, counts what was actually persisted
        // rather than what the activity holds in memory.
        ConditionCache stored = new ConditionCache(null);
        stored.loadFromPrefs(activity);
        return stored.getConditionCount();
    }

    /**
     * Adds a condition whose sun altitude must be above 0 and below 6 and whose colour comes from
     * the picker. It then checks the condition in memory, in the list and in storage, and that its
     * state gets a span.
     */
    @Test
    public void aNewConditionIsCachedStoredAndGetsItsNextSpan() throws Exception {
        start();
        // Counted after start, so the conditions already present at launch are included; the new
        // condition is expected at index count.
        int count = activity.conditions.getConditionCount();
        ConditionEditorFragment editor = addFromList();
        View view = editor.getView();
        ((EditText) view.findViewById(Id.conditionEditorNameEditText)).setText("Low sun");
        compare(view, Id.conditionSunAltTest1, Id.conditionSunAltText1, ComparisonOperator.GREATER, "0");
        compare(view, Id.conditionSunAltTest2, Id.conditionSunAltText2, ComparisonOperator.LESS, "6");

        // the colour panel opens the picker; a palette swatch and OK bring its colour back
        view.findViewById(Id.conditionEditorColorPanelView).performClick();
        // The picker is shown as a fragment of its own, on top of the editor, which stays attached
        // underneath.
        ColorPickerDialog picker = fragment("kjdfhkjhsdfjksjdhfghahg");
        TableLayout table = (TableLayout) picker.getView().findViewById(Id.colorPickerColorTable);
        ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
        picker.buttonPositive.performClick();
        // Confirming dismisses the picker, so its tag no longer resolves, and hands the chosen
        // colour to the editor's panel.
        assertNull(fragment("kjdfhkjhsdfjksjdhfghahg"));
        // The expected value is the colour of the swatch at row 0, column 1 of the palette table.
        assertEquals(0xFFA46A21, ((ExsColorPanel) view.findViewById(Id.conditionEditorColorPanelView)).getColor());

        // A name plus two valid altitude values leave nothing invalid in the form, so saving is
        // allowed.
        assertTrue(editor.buttonPositive.isEnabled());
        editor.buttonPositive.performClick();
        assertNull(fragment(EDITOR));
        assertEquals(count + 1, activity.conditions.getConditionCount());
        // The list fragment stays open under the editor, and its adapter already reflects the
        // addition.
        assertEquals(count + 1, rows(fragment(LIST)).getAdapter().getCount());
        assertEquals(count + 1, storedCount());
        Scenario added = activity.conditions.getCondition(count);
        assertEquals("Low sun", added.getName());
        assertEquals(0xFFA46A21, added.getColor());
        // The altitude range holds two comparisons: first is the lower bound (GREATER 0) and
        // second the upper bound (LESS 6).
        DecimalCondition above = added.getSunSettings().getAltitudeRange().getFirst();
        assertEquals(ComparisonOperator.GREATER, above.getOperator());
        assertEquals(6f, added.getSunSettings().getAltitudeRange().getSecond().getTargetValue(), 0);

        // the sun is between 0° and 6° within the next day
        await(() -> added.getState().getInterval() != null, 20000);
        // Start comes before end, and the span overlaps the window from the app's current time to
        // 24 h (86,400,000 ms) later. It ends after that time and starts before that time plus one
        // day.
        Span next = added.getState().getInterval();
        assertTrue(next.getStart() < next.getEnd());
        assertTrue(next.getEnd() > activity.locationHelper.getDateTimeMillis());
        assertTrue(next.getStart() < activity.locationHelper.getDateTimeMillis() + 24 * 3600000L);
    }

    /**
     * A cloud cover of at least 0 accepts any weather, so this condition has a span exactly when a
     * forecast is present. The test checks that there is no span without a forecast and that one
     * appears after choosing a source. It also checks that a forecast set while the condition's
     * view lock is held still yields a span.
     */
    @Test
    public void aWeatherConditionGetsItsSpanWhenAForecastArrives() throws Exception {
        // World Weather Online has no address: the app starts with no forecast
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("weatherSource", "WWO").commit();
        start();
        ConditionEditorFragment editor = addFromList();
        View view = editor.getView();
        ((EditText) view.findViewById(Id.conditionEditorNameEditText)).setText("Any sky");
        // GREATEROREQUAL 0 holds for any cloud cover of zero or more, so only the presence of a
        // forecast decides whether there is a span.
        compare(view, Id.conditionWeaterCloudsTest1, Id.conditionWeaterCloudsText1, ComparisonOperator.GREATEROREQUAL, "0");
        editor.buttonPositive.performClick();
        // A newly added condition is appended, so it is the last one in the cache.
        Scenario sky = activity.conditions.getCondition(activity.conditions.getConditionCount() - 1);
        await(() -> sky.getState().isReady(), 20000);
        // Ready with a null interval means evaluation finished and found no span, not that it is
        // still running.
        assertNull(sky.getState().getInterval());

        // OpenWeatherMap's forecast holds it
        shadowOf(activity).clickMenuItem(Id.menu_item_weather);
        idle();
        // Choosing a source stores it and reloads the weather; the condition is evaluated again
        // when the new forecast arrives.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        await(() -> sky.getState().getInterval() != null, 20000);

        // a cancelled task leaves the newer one attached, so the next forecast cancels that one
        Forecast forecast = activity.weather;
        // The forecast is kept so it can be set again later. Fetching and then waiting on the
        // observer's get() lets that task finish before cancelTasks runs.
        sky.getState().setActive(false);
        activity.conditions.fetchConditions(activity.locationHelper);
        sky.getObserver().get();
        activity.conditions.cancelTasks();
        // With the forecast cleared, the next fetch evaluates the condition without weather.
        activity.weather = null;
        // The view lock is taken around the fetch and the looper drain, and released before
        // waiting on the task, so this thread does not hold it while blocked in get().
        sky.getViewLock().lock();
        activity.conditions.fetchConditions(activity.locationHelper);
        // Captured now, because the evaluation that setWeather starts below attaches a newer
        // observer.
        ConditionTask withoutForecast = sky.getObserver();
        idle();
        sky.getViewLock().unlock();
        withoutForecast.get();
        sky.getViewLock().lock();
        activity.setWeather(forecast, false);
        idle();
        sky.getViewLock().unlock();
        await(() -> sky.getState().isReady(), 20000);
        // A non-null interval shows that the evaluation with the restored forecast is the one
        // whose result remains.
        assertNotNull(sky.getState().getInterval());
    }

    /**
     * An altitude of 95 is rejected: OK is disabled and the field shows an error. Setting that
     * comparison back to off clears both, and the condition saves with the comparison off.
     */
    @Test
    public void anInvalidValueKeepsOkDisabledUntilItsComparisonIsOff() throws Exception {
        start();
        int count = activity.conditions.getConditionCount();
        ConditionEditorFragment editor = addFromList();
        View view = editor.getView();
        EditText name = (EditText) view.findViewById(Id.conditionEditorNameEditText);
        name.setText("Odd");
        assertTrue(editor.buttonPositive.isEnabled());
        compare(view, Id.conditionSunAltTest1, Id.conditionSunAltText1, ComparisonOperator.GREATER, "95");
        assertFalse(editor.buttonPositive.isEnabled());
        EditText altitude = (EditText) view.findViewById(Id.conditionSunAltText1);
        assertNotNull(altitude.getError());
        // another field's edit keeps it disabled, and so does text that is no number
        name.setText("Odder");
        // Validation looks at the whole form, so editing the valid name does not re-enable OK
        // while the altitude stays invalid.
        assertFalse(editor.buttonPositive.isEnabled());
        altitude.setText("abc");
        // Non-numeric text is just as invalid as an out-of-range number.
        assertFalse(editor.buttonPositive.isEnabled());

        // off resets the text, so OK saves without reading it
        ((Spinner) view.findViewById(Id.conditionSunAltTest1)).setSelection(0);
        // Spinner position 0 is OFF, as the final assertion confirms. The idle lets the listener
        // clear the text and its error before OK is checked.
        idle();
        assertNull(altitude.getError());
        assertTrue(editor.buttonPositive.isEnabled());
        editor.buttonPositive.performClick();
        assertEquals(count + 1, activity.conditions.getConditionCount());
        assertEquals(ComparisonOperator.OFF,
                activity.conditions.getCondition(count).getSunSettings().getAltitudeRange().getFirst().getOperator());
    }

    /**
     * The form's changes reach the edited condition only when OK is pressed; Cancel discards them.
     */
    @Test
    public void cancelLeavesTheEditedConditionAsItWas() throws Exception {
        start();
        // RAIN with an intensity of GREATER is set directly on the first condition, so the editor
        // opens with those values and any write-back from the form would show.
        Scenario first = activity.conditions.getCondition(0);
        first.getWeatherSettings().getPrecipitation().setMode(PrecipitationMode.RAIN);
        first.getWeatherSettings().getPrecipIntensity().getFirst().setOperator(ComparisonOperator.GREATER);
        ListView rows = rows(openList());
        // Clicking a row opens the editor on that existing condition instead of a new one.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        ConditionEditorFragment editor = fragment(EDITOR);
        // no precipitation turns the intensity comparisons off in the form
        ((Spinner) editor.getView().findViewById(Id.conditionWeatherPrecipTest)).setSelection(PrecipitationMode.NO.ordinal());
        idle();
        editor.buttonNegative.performClick();
        assertNull(fragment(EDITOR));
        // The form turned the intensity off, but after Cancel the condition still holds GREATER.
        assertEquals(ComparisonOperator.GREATER, first.getWeatherSettings().getPrecipIntensity().getFirst().getOperator());
    }

    @Test
    public void deletingFromTheListRemovesIt() throws Exception {
        start();
        int count = activity.conditions.getConditionCount();
        Scenario first = activity.conditions.getCondition(0);
        ListView rows = rows(openList());
        // A long click on a row opens a dialog of actions; item 0 is the one that deletes the
        // condition.
        rows.getChildAt(0).performLongClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(count - 1, activity.conditions.getConditionCount());
        assertFalse(activity.conditions.getConditions().contains(first));
        assertEquals(count - 1, rows.getAdapter().getCount());
        // Storage is rewritten too, not only the in-memory cache and the adapter.
        assertEquals(count - 1, storedCount());
    }

    /**
     * The date picker is a dialog fragment tagged "date"; its DatePickerDialog is returned so
     * tests can set a date and press its buttons.
     */
    private DatePickerDialog openDatePicker() {
        shadowOf(activity).clickMenuItem(Id.menu_item_date);
        DatePickerFragment picker = fragment("date");
        return (DatePickerDialog) picker.getDialog();
    }

    @Test
    public void theDatePickerSetsTheDateUpToTheLimitAndNowResetsIt() throws Exception {
        start();
        DatePickerDialog dialog = openDatePicker();
        // it opens on the app's date
        assertEquals(activity.locationHelper.getYear(), dialog.getDatePicker().getYear());
        // DatePicker months run from 0 to 11, while locationHelper's month runs from 1 to 12,
        // hence the minus one here and in updateDate.
        assertEquals(activity.locationHelper.getMonth() - 1, dialog.getDatePicker().getMonth());
        assertEquals(activity.locationHelper.getDay(), dialog.getDatePicker().getDayOfMonth());
        // 40 days ahead is within the one-year limit, so the date is taken as chosen.
        DateTime soon = new DateTime().plusDays(40);
        dialog.updateDate(soon.getYear(), soon.getMonthOfYear() - 1, soon.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(soon.getYear(), activity.locationHelper.getYear());
        assertEquals(soon.getMonthOfYear(), activity.locationHelper.getMonth());
        assertEquals(soon.getDayOfMonth(), activity.locationHelper.getDay());

        // past the one-year limit the date stops at the limit and the upsell shows
        DateTime far = new DateTime().plusYears(2);
        // Two years ahead is past the limit. The date is clamped one year earlier, so the helper's
        // year becomes that year minus one.
        dialog = openDatePicker();
        dialog.updateDate(far.getYear(), far.getMonthOfYear() - 1, far.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment under this tag is the upsell shown when the limit is hit.
        assertNotNull(fragment("ksakahsdhhaslKJASDHgfhjjka"));
        assertEquals(far.getYear() - 1, activity.locationHelper.getYear());

        dialog = openDatePicker();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button resets the date to now; the 60,000 ms tolerance allows for the time
        // the test itself takes.
        assertEquals(System.currentTimeMillis(), activity.locationHelper.getDateTimeMillis(), 60000);
    }

    @Test
    public void theChosenWeatherSourceIsStoredAndTheWeatherReloads() throws Exception {
        start();
        // With no source stored, the first forecast comes from OWM. It is awaited before
        // switching, so that load has finished and is not mistaken for the MET one.
        await(() -> activity.weather != null && "OWM".equals(activity.weather.getSourceId()), 20000);
        shadowOf(activity).clickMenuItem(Id.menu_item_weather);
        idle();
        // Item 1 of the chooser is MET, as the stored preference below confirms.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals("MET", PreferenceManager.getDefaultSharedPreferences(activity).getString("weatherSource", null));
        await(() -> activity.weather != null && "MET".equals(activity.weather.getSourceId()), 20000);
    }
}
