/*
 * Drives MainActivity's location dialogs under Robolectric. These are the GPS progress dialog fed
 * by simulated fixes, the places list whose first rows are actions, and the position dialog that
 * takes a place name with suggestions or typed coordinates. Fine location permission is granted
 * before the activity starts, and a saved latitude decides whether the GPS dialog opens at launch.
 * Once a place is set, its name and time zone are looked up in the background, so the tests await
 * them before comparing them with the place service's answers.
 */
package app.condition.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalletor.goldenhourapp.server.MainLooper.await;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;

/**
 * The location dialogs in MainActivity: the GPS fix, the saved places list and the position
 * dialog, with the places stand-in answering names, zones and suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDialogsTest {
    @Rule
    public final StandInServer server = new StandInServer(PlacesService::register);
    private MainActivity activity;

    /** Starts the app; with placeSaved the default place counts as chosen, so no GPS dialog opens */
    private void start(boolean placeSaved) {
        Context context = RuntimeEnvironment.getApplication();
        // Granted before setupActivity so the activity may use GPS as soon as it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without this saved latitude there is no chosen place, and the activity opens the GPS
        // dialog at launch; the first test relies on that.
        if (placeSaved)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("LOCATION_PREF_KEY_LAT", 48.8581f).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T fragment(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens the places list from the options menu and taps one of its rows */
    private ListView openList() {
        shadowOf(activity).clickMenuItem(Id.menu_item_location);
        LocationListFragment list = fragment("kdsjfhsdgffffdfafagffd");
        // The list is found inside the fragment's view, which exists only after the looper drain
        // in fragment().
        return (ListView) list.getView().findViewById(Id.locationsListView);
    }

    private static void tap(ListView listView, int position) {
        // The position counts the list's header rows, which come before the saved places.
        listView.performItemClick(null, position, listView.getItemIdAtPosition(position));
    }

    private void fix(double latitude, double longitude, float accuracy) {
        // Builds a GPS-provider fix with the given accuracy in metres, stamped with the current
        // time. It then hands the fix to the shadow LocationManager's listeners and drains the
        // looper so the dialog handles it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position dialog, opened from the list's "enter position" row */
    private PositionDialog openPositionDialog() {
        tap(openList(), 1);
        return fragment("position");
    }

    /**
     * On first run a single fix sets the place and closes the dialog. Later, the locate-me action
     * uses its first fix at once and keeps the more accurate one when Enough is pressed.
     */
    @Test
    public void gpsFixSetsThePlaceAndItsNameAndZoneFollow() throws Exception {
        // first run: a single fix ends the dialog
        start(false);
        // With no saved place, the GPS dialog is already showing after start.
        assertNotNull(fragment("kjhjhjkjaffffffflklhdg"));
        fix(-33.87, 151.21, 20);
        assertNull(fragment("kjhjhjkjaffffffflklhdg"));
        assertEquals(-33.87f, activity.locationHelper.getLatitude(), 1e-4);
        // Name and zone arrive later from the place service, so they are polled for up to 10 s.
        await(() -> "Sydney NSW, Australia".equals(activity.locationHelper.getLocationName())
                && "Australia/Sydney".equals(activity.locationHelper.getTimeZoneId()), 10000);

        // "locate me": the first fix is used at once, Enough takes the best one
        tap(openList(), 0);
        LocationDialogFragment gps = fragment("kjhjhjkjaffffffflklhdg");
        // Before any fix the negative button reads Cancel. After the first fix it reads Enough,
        // because a place has already been set.
        TextView button = ((ProgressDialog) gps.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(android.R.string.cancel), button.getText().toString());
        fix(48.80, 2.30, 50);
        assertEquals("Enough", button.getText().toString());
        assertEquals(48.80f, activity.locationHelper.getLatitude(), 1e-4);
        // 10 m is more accurate than the earlier 50 m, so this is the fix kept when Enough is
        // pressed.
        fix(48.8566, 2.3522, 10);
        button.performClick();
        assertNull(fragment("kjhjhjkjaffffffflklhdg"));
        assertEquals(48.8566f, activity.locationHelper.getLatitude(), 1e-4);
        await(() -> "Paris, France".equals(activity.locationHelper.getLocationName())
                && "Europe/Paris".equals(activity.locationHelper.getTimeZoneId()), 10000);
    }

    /**
     * With a saved place the list shows three header rows, and row 2 picks the current place and
     * closes the list. After moving elsewhere, the earlier place is listed and can be picked
     * again.
     */
    @Test
    public void theSavedCurrentPlaceCanBeChosenAgain() throws Exception {
        start(true);
        ListView listView = openList();
        assertEquals(3, listView.getHeaderViewsCount());
        tap(listView, 2);
        assertNull(fragment("kdsjfhsdgffffdfafagffd"));

        activity.locationHelper.setLocation("Elsewhere", 10f, 20f, "UTC");
        ListView reopened = openList();
        // Saved places load asynchronously; 3 header rows plus 1 saved place make 4 items.
        await(() -> reopened.getAdapter().getCount() == 4, 10000);
        TextView name = (TextView) reopened.getAdapter().getView(3, null, reopened).findViewById(Id.listNameTextView);
        assertEquals("Paris, France", name.getText().toString());
        tap(reopened, 3);
        assertEquals("Paris, France", activity.locationHelper.getLocationName());
        assertEquals(48.8581f, activity.locationHelper.getLatitude(), 1e-4);
        // Choosing the saved entry restores its zone together with its name and coordinates.
        assertEquals("CET", activity.locationHelper.getTimeZoneId());
    }

    @Test
    public void aSuggestedPlaceFillsPositionAndZone() throws Exception {
        start(true);
        PositionDialog dialog = openPositionDialog();
        AutoCompleteTextView name = (AutoCompleteTextView) dialog.getView().findViewById(Id.posDialogNameEdit);
        name.setText("Cap");
        // Suggestions come from the place service in the background, so the adapter starts empty.
        await(() -> name.getAdapter().getCount() > 0, 10000);
        assertEquals("Cape Town, South Africa", name.getAdapter().getItem(0));

        name.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(suggestions).performItemClick(0);
        // Picking a suggestion starts a lookup that fills the coordinates and re-enables the
        // field; the test waits for both.
        await(() -> dialog.latEdit.length() > 0 && dialog.latEdit.isEnabled(), 10000);
        // Position 1 of the latitude direction spinner is south, so the edit holds only the
        // magnitude.
        assertEquals(1, dialog.latDirSpinner.getSelectedItemPosition());
        // Worked value: 33.9249° gives 33°, then 0.9249 × 60 = 55.494', so 55', then 0.494 × 60 =
        // 29.64".
        assertEquals("33°55'29.64\"", dialog.latEdit.getText().toString());
        // Worked value: 18°25'26.76" = 18 + 25/60 + 26.76/3600 ≈ 18.4241°.
        assertEquals("18°25'26.76\"", dialog.lonEdit.getText().toString());
        assertEquals("Africa/Johannesburg", dialog.timeZoneId);
        // The looked-up zone is also added to the activity's zone store.
        assertTrue(activity.timezoneStore.indexOfZone("Africa/Johannesburg") >= 0);

        dialog.buttonPositive.performClick();
        assertEquals("Cape Town, South Africa", activity.locationHelper.getLocationName());
        assertEquals(-33.9249f, activity.locationHelper.getLatitude(), 1e-4);
        assertEquals("Africa/Johannesburg", activity.locationHelper.getTimeZoneId());
    }

    /**
     * Coordinates are accepted as degrees, minutes and seconds, as degrees with decimal minutes,
     * and as decimal degrees with or without the degree sign.
     */
    @Test
    public void typedCoordinatesInEachFormatSetThePlace() throws Exception {
        start(true);
        PositionDialog first = openPositionDialog();
        // Worked value: 40 + 42/60 + 46.08/3600 = 40 + 0.7 + 0.0128 = 40.7128.
        first.latEdit.setText("40°42'46.08\"");
        // Worked value: 74 + 0.36/60 = 74.006; with west selected below, the longitude becomes
        // -74.006.
        first.lonEdit.setText("74°0.36'");
        first.lonDirSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The search action on the longitude field starts a reverse lookup that fills the name
        // field; OK is pressed only after it arrives.
        first.lonEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> "New York, NY, USA".equals(((TextView) first.getView().findViewById(Id.posDialogNameEdit)).getText().toString()), 10000);
        first.buttonPositive.performClick();
        assertEquals(40.7128f, activity.locationHelper.getLatitude(), 1e-4);
        assertEquals(-74.006f, activity.locationHelper.getLongitude(), 1e-4);
        assertEquals("New York, NY, USA", activity.locationHelper.getLocationName());
        assertEquals("America/New_York", activity.locationHelper.getTimeZoneId());

        PositionDialog dialog = openPositionDialog();
        dialog.latEdit.setText("21.3069");
        dialog.lonEdit.setText("157.8583°");
        // With west selected, 157.8583° becomes -157.8583.
        dialog.lonDirSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.buttonPositive.performClick();
        assertEquals(21.3069f, activity.locationHelper.getLatitude(), 1e-4);
        assertEquals(-157.8583f, activity.locationHelper.getLongitude(), 1e-4);
    }

    /**
     * Seconds that are not digits make the latitude invalid and disable OK. Degrees and minutes
     * alone are accepted.
     */
    @Test
    public void aMalformedCoordinateIsRefused() throws Exception {
        start(true);
        PositionDialog dialog = openPositionDialog();
        dialog.latEdit.setText("48°51'xx\"");
        assertEquals("Invalid format", dialog.latEdit.getError().toString());
        assertNull(dialog.lonEdit.getError());
        assertFalse(dialog.buttonPositive.isEnabled());
        dialog.latEdit.setText("48°51'");
        assertNull(dialog.latEdit.getError());
        assertTrue(dialog.buttonPositive.isEnabled());
    }
}
