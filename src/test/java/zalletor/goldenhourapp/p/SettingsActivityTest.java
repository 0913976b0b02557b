/*
 * Exercises SettingsActivity: its preference list, a unit change read back through
 * UnitPreferences, the About dialog, and the update check against UpdateService on a StandInServer
 * rule. UpdateService's static versionCode and failing steer what the server answers and are reset
 * before each test. Most tests call start(true), which schedules the automatic check a day ahead
 * so only a tapped check asks the server. Tests tap preferences by finding them in the list
 * adapter, then wait through shown for a dialog fragment of a given type to be showing.
 */
package zalletor.goldenhourapp.p;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.condition.editor.AboutDialog;
import app.melvilin.data.TemperatureUnit;
import app.melvilin.data.UnitPreferences;
import def.zalletor.updater.dialog.MessageDialog;
import def.zalletor.updater.dialog.UpdateDialog;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.server.StandInServer;
import zalletor.goldenhourapp.server.UpdateService;
import zalletor.update.UpdateController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalletor.goldenhourapp.server.MainLooper.await;

/**
 * The settings screen on setup.xml, About, and the update check against the stand-in update
 * server (the app is version 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Key prefix for UpdateController's scheduling; PREFIX + "NEXT_CHECK" holds the next automatic
     * check time in milliseconds.
     */
    private static final String PREFIX = "APP_AUTOUPDATE_";
    /**
     * A day in milliseconds, 86,400,000, kept as a long.
     */
    private static final long DAY = 24 * 3600000L;

    @Rule
    public final StandInServer server = new StandInServer(UpdateService::register);
    private SettingsActivity activity;

    @Before
    public void setUp() {
        // Static, so each test must reset them; 3 makes the server offer a version newer than the
        // app's 1.
        UpdateService.versionCode = 3;
        UpdateService.failing = false;
    }

    @Test
    public void showsTheSetupPreferencesAndAChangedUnitReachesTheApp() {
        start(true);
        PreferenceScreen screen = fragment().getPreferenceScreen();
        for (String key : new String[]{"showSun", "colorizeSun", "showMoon", "colorizeMoon", "showRuller",
                "showWeather", "weatherSource", "coordinatesUnits", "temperatureUnits", "distanceUnits",
                "pressureUnits", "check_app_update", "dialog_about"})
            assertNotNull(key, screen.findPreference(key));
        // The locale (en-US) gives Fahrenheit; the user picks Celsius in the list's dialog
        assertEquals("Fahrenheit (°F)", screen.findPreference("temperatureUnits").getSummary());
        click("temperatureUnits");
        // Item 1 of the unit list dialog is Celsius; idle lets the choice be saved and the summary
        // refresh.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals(TemperatureUnit.CELSIUS, UnitPreferences.getTemperatureUnits(activity));
        assertEquals("Celsius (°C)", screen.findPreference("temperatureUnits").getSummary());

        // About names the app and its version
        click("dialog_about");
        // Awaited because the About dialog shows only after its fragment transaction runs.
        Dialog about = shown(AboutDialog.class).getDialog();
        assertEquals("Golden Hour", ((TextView) about.findViewById(Id.aboutAppNameView)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(Id.aboutAppVersion)).getText().toString());
    }

    @Test
    public void aManualCheckOffersTheNewerVersionItsDownloadsAndNews() {
        start(true);
        ListView options = updateOptions();
        Dialog dialog = shown(UpdateDialog.class).getDialog();
        assertEquals("Version 1.3 is available", text(dialog, Id.newVersionText));
        // The news lists only features newer than the app, newest first, each as a bullet line
        // ending in a newline.
        assertEquals("• " + UpdateService.feature(3) + "\n• " + UpdateService.feature(2) + "\n",
                text(dialog, Id.whatIsNewList));
        // header, the download, "next time", "tomorrow"
        assertEquals(4, options.getAdapter().getCount());
        // Position 1 is the download row after the header; a null view is enough for the dialog's
        // item listener.
        options.performItemClick(null, 1, 1);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link must point under the server's own address.
        assertTrue(download.getDataString().startsWith(server.address() + "/"));
    }

    @Test
    public void remindMeTomorrowSchedulesTheNextCheckADayOn() {
        start(true);
        ListView options = updateOptions();
        // The finished check has scheduled the next one an interval on; count from now instead
        UpdateController.scheduleNextCheck(activity, PREFIX, null, 0);
        long before = System.currentTimeMillis();
        // Position 3 is "tomorrow".
        options.performItemClick(null, 3, 3);
        idle();
        long next = PreferenceManager.getDefaultSharedPreferences(activity).getLong(PREFIX + "NEXT_CHECK", 0);
        // The upper bound allows for the time the click and idle took.
        assertTrue(next >= before + DAY && next <= System.currentTimeMillis() + DAY);
    }

    @Test
    public void aManualCheckTellsWhenTheAppIsUpToDateOrTheCheckFailed() {
        // The server's version equals the app's, so the check finds nothing newer.
        UpdateService.versionCode = 1;
        start(true);
        check();
        assertEquals("The app is up to date", message());

        // The same screen is reused; failing makes the next request fail, which must give its own
        // message.
        UpdateService.failing = true;
        check();
        assertEquals("Could not check for updates", message());
    }

    @Test
    public void theAutomaticCheckAsksOncePerInterval() {
        // No schedule was written, so the first screen's automatic check runs at once and offers
        // the update.
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = first.get();
        assertNotNull(shown(UpdateDialog.class));
        first.pause().stop().destroy();

        // The check scheduled the next one an interval on: a new screen within it asks nothing,
        // so its update loader (id 1) stays the idle one created without arguments
        ActivityController<SettingsActivity> second = Robolectric.buildActivity(SettingsActivity.class).create();
        // Taken after create but before start, so getting the same instance after resume shows no
        // check restarted the loader.
        Loader<?> idle = second.get().getSupportLoaderManager().getLoader(1);
        second.start().resume();
        idle();
        assertSame(idle, second.get().getSupportLoaderManager().getLoader(1));
        // No update dialog either.
        assertNull(second.get().getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
    }

    /** Starts the screen; scheduled, the automatic check waits a day. */
    private void start(boolean scheduled) {
        // Written to the application's preferences before the activity exists, so the screen reads
        // the schedule when it starts.
        if (scheduled)
            UpdateController.scheduleNextCheck(RuntimeEnvironment.getApplication(), PREFIX, null, 24 * 60);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private PreferenceFragment fragment() {
        // The preference fragment is the one placed in the activity's content view.
        return (PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference of key in the settings list. */
    private void click(String key) {
        ListView list = fragment().getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Identity comparison: the adapter item must be the very Preference found by key.
            if (adapter.getItem(i) == fragment().getPreferenceScreen().findPreference(key)) {
                // A null view with id equal to position is enough for the list's click listener.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A key missing from the list fails the test instead of passing silently.
        throw new AssertionError(key + " is not in the list");
    }

    /** Taps "Check for updates". */
    private void check() {
        click("check_app_update");
    }

    private ListView updateOptions() {
        check();
        return (ListView) shown(UpdateDialog.class).getDialog().findViewById(Id.optionsList);
    }

    private String message() {
        DialogFragment shown = shown(MessageDialog.class);
        // Read before dismissing; dismissing and idling leave no message dialog showing, so the
        // next shown call cannot return this one.
        String text = shadowOf((AlertDialog) shown.getDialog()).getMessage().toString();
        shown.dismiss();
        idle();
        return text;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits, with a bound, until a dialog fragment of type shows. */
    private <T extends DialogFragment> T shown(Class<T> type) {
        // MainLooper.await fails the test if nothing of type shows within 20 s.
        await(() -> showing(type) != null, 20000);
        return showing(type);
    }

    /** The dialog fragment of type that shows, or null. */
    private <T extends DialogFragment> T showing(Class<T> type) {
        // A fragment counts only while its dialog exists and is showing, so dismissed fragments
        // still attached are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && type.cast(fragment).getDialog() != null
                    && type.cast(fragment).getDialog().isShowing())
                return type.cast(fragment);
        return null;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; it neither advances time nor waits
        // for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
