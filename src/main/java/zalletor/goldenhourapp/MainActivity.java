package zalletor.goldenhourapp;

import app.astro.DateTimeRecord;
import app.condition.ConditionCache;
import app.melvilin.data.AppUtils;
import app.melvilin.data.ChangeListener;
import app.melvilin.data.Labels;
import app.melvilin.data.LocationHost;
import app.melvilin.data.LocationListener;
import app.melvilin.data.LocationModel;
import app.melvilin.data.TimeZoneRepository;
import app.melvilin.data.TimeZoneZone;
import app.condition.editor.ConditionEditorFragment;
import app.condition.editor.ConditionsFragment;
import app.condition.editor.DatePickerFragment;
import app.condition.editor.LocationDialogFragment;
import app.condition.editor.LocationListFragment;
import app.condition.editor.UseProFragment;
import app.condition.editor.WeatherSourceDialog;
import app.loader.CoordinatesCallbacks;
import app.loader.GeoDataCallbacks;
import app.loader.StatusListener;
import app.loader.WeatherLoader;
import app.loader.WeatherResultListener;
import app.loader.WeatherSourceCallbacks;
import app.model.events.ItemHolder;
import app.weather.Forecast;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import zalletor.goldenhourapp.p.EghViewPager;
import zalletor.goldenhourapp.p.SettingsActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main application activity
 */
public class MainActivity extends android.support.v4.app.FragmentActivity implements StatusListener, LocationHost,
        ChangeListener, LocationListener, ActionBar.TabListener,
        SharedPreferences.OnSharedPreferenceChangeListener, LoaderManager.LoaderCallbacks<ItemHolder<Forecast>>,
        View.OnTouchListener {

    private SectionsPagerAdapter pagerAdapter;
    public EghViewPager pager;

    public LocationModel locationHelper;
    private TextView locationLabel;
    private TextView locationTimeLabel;

    private long lastProDialogTime = 0;

    private List weatherListeners = new ArrayList<WeatherResultListener>();

    public final ConditionCache conditions = new ConditionCache(this);

    private CoordinatesCallbacks eventLoader = null;
    private GeoDataCallbacks sunLoader = null;
    private long lastWeatherErrorTime = 0;
    private Timer refreshTimer = null;
    public Forecast weather = null;
    private Menu optionsMenu = null;

    private WeatherSourceCallbacks weatherUpdater = null;

    public boolean gpsEnabled = true;

    public TimeZoneRepository timezoneStore;
    private boolean proDialogShown = false;

    @Override
    public void onLoadFinished(Loader<ItemHolder<Forecast>> loader, ItemHolder<Forecast> data) {
        onWeatherLoaded(loader, data);
    }

    /**
     * Condition tasks are cancelled before the cache is turned into JSON. If the JSON fails, only
     * a log line is written and "CONDITIONS" is not stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        conditions.cancelTasks();
        locationHelper.saveState(outState);

        outState.putLong("LAST_USEPRO_DIALOG_TIME", lastProDialogTime);
        outState.putLong("KEY_LAST_WEATHER_ERROR_MESSAGE", lastWeatherErrorTime);

        outState.putBoolean("KEY_GPSERV_ENABLED", gpsEnabled);
        outState.putLong("SAVED_INSTANCE_TIME_MILLIS", System.currentTimeMillis());

        // "STARTUP" is always written as true and is never read in this class.
        outState.putBoolean("STARTUP", true);
        try {
            outState.putString("CONDITIONS", conditions.toJson().toString());
        } catch (JSONException e) {
            Log.e("Lumora", "JSON saving error: " + e.getMessage());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Android calls this after onCreate and onStart. The conditions that onCreate already loaded
     * from the same bundle are therefore loaded a second time here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing or zero timestamp means there is no save date, so the staleness check below is
        // skipped.
        long savedAt = savedInstanceState.getLong("SAVED_INSTANCE_TIME_MILLIS", 0);
        DateTime saveDate = null;
        if (savedAt > 0) {
            saveDate = new DateTime(savedAt);
        }

        locationHelper.restoreState(savedInstanceState);
        updateLocationLabels();

        lastWeatherErrorTime = savedInstanceState.getLong("KEY_LAST_WEATHER_ERROR_MESSAGE", 0);
        lastProDialogTime = savedInstanceState.getLong("LAST_USEPRO_DIALOG_TIME", 0);

        gpsEnabled = savedInstanceState.getBoolean("KEY_GPSERV_ENABLED", gpsEnabled);

        try {
            conditions.loadFromJson(new JSONObject(savedInstanceState.getString("CONDITIONS", "")));
        } catch (JSONException e) {
            Log.e("Lumora", "JSON loading error: " + e.getMessage());
        }

        if (saveDate != null && saveDate.isBefore(new DateTime().minusMinutes(60))) {
            refreshIfStale();
        }

    }

    /**
     * Shows the upgrade dialog under a fixed tag, handing any earlier fragment with that tag to
     * the transaction first.
     */
    private void showProDialog() {

        // Create the fragment and show it as a dialog.
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        final String SIMPLE_TAG = "ajfsaldfkjgahdjkhd";

        Fragment prev = fragmentManager.findFragmentByTag(SIMPLE_TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        // Create and show the dialog.
        android.support.v4.app.DialogFragment newFragment = new UseProFragment();
        // This time is recorded before the dialog shows. onResume compares it against 3600000 ms,
        // so the dialog appears at most once an hour, and the time survives recreation through the
        // saved state.
        lastProDialogTime = System.currentTimeMillis();
        newFragment.show(ft, SIMPLE_TAG);
    }

    /**
     * The order here matters. Defaults and labels are loaded before preferences are read, because
     * the coordinate format falls back to Labels.coordinateUnits[0]. checkFirstRun may rewrite the
     * stored time-zone list, so it runs before timezoneStore loads that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.setDefaultValues(this, XmlIds.setup, false);
        Labels.loadLabels(this);
        checkFirstRun();

        timezoneStore = new TimeZoneRepository(this);
        timezoneStore.load(this);

        locationHelper = new LocationModel(this);
        locationHelper.loadFromPreferences(this);
        locationHelper.setCoordinateFormat(
                PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("coordinatesUnits", Labels.coordinateUnits[0]));

        weatherUpdater = new WeatherSourceCallbacks(this, this);
        // Weather loader
        getSupportLoaderManager().initLoader(423562323, null, this);
        weatherUpdater.initialize(getSupportLoaderManager());
        locationHelper.setHost(this);

        // Both loaders take locationHelper, so it must be built and loaded first.
        eventLoader = new CoordinatesCallbacks(this, locationHelper);
        initLoader(257892564, null, eventLoader, getSupportLoaderManager());
        sunLoader = new GeoDataCallbacks(this, locationHelper);
        initLoader(647834654, null, sunLoader, getSupportLoaderManager());

        setContentView(Layout.activity_main);

        // Set up the action bar.
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        locationLabel = (TextView) findViewById(Id.textLocationMain);
        locationTimeLabel = (TextView) findViewById(Id.textLocationTimeMain);

        // The label views exist only after setContentView.
        updateLocationLabels();

        setupConditionFilter();

        // Listeners are added after the labels exist, because every callback updates them.
        locationHelper.addSettingsListener(this);
        locationHelper.addPositionListener(this);
        locationHelper.addChangeListener(this);
        locationHelper.addNameListener(this);
        locationHelper.addTimeZoneListener(this);

        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        pager = (EghViewPager) findViewById(Id.ehs_pager);
        pager.setAdapter(pagerAdapter);

        // When swiping between adjacent tabs, select the corresponding tab.
        pager.setOnPageChangeListener(new PageChangeListener(this, actionBar));

        AnalyticsApplication.trackScreen(AppUtils.getScreenLabel(0));

        // For each of the sections in the app, add a tab to the action bar.
        actionBar.setTitle("Lumora");
        actionBar.setSubtitle("Golden Hour");

        // Tabs are added in pager page order 0, 1, 2. Tab position is passed straight to
        // pager.setCurrentItem, and page index straight to setSelectedNavigationItem.
        actionBar.addTab(
                actionBar.newTab()
                        .setText( pagerAdapter.getPageTitle(0) )
                        .setTabListener(this)
        );
        actionBar.addTab(
                actionBar.newTab()
                        .setText(pagerAdapter.getPageTitle(1) )
                        .setTabListener(this)
        );

        // Google Play location tab; removed in onResume when the services are unavailable
        actionBar.addTab(
                actionBar.newTab().
                        setText(pagerAdapter.getPageTitle(2) ).setTabListener(this)
        );

        // Conditions come from the saved state first, then from preferences, then from the
        // built-in list.
        if (savedInstanceState != null && savedInstanceState.getString("CONDITIONS", "").trim().length() > 0) {
            try {
                conditions.loadFromJson(new JSONObject(savedInstanceState.getString("CONDITIONS")));
            } catch (JSONException e) {
                Log.e("Lumora", "Error 7291192877. " + e.getMessage());
            }
        } else if (!restoreConditionsFromPrefs(conditions)) {
            loadConditionsList(conditions, 0,0, true);
        }

        // The Play services check and the location prompt run only on a fresh start, not when the
        // activity is recreated.
        if (savedInstanceState == null) {
            //Check Google Play Services if available
            gpsEnabled = checkGooglePlay();

            // -9999f is the sentinel for "no latitude ever saved", meaning no location has been
            // chosen yet.
            if (PreferenceManager.getDefaultSharedPreferences(this).getFloat("LOCATION_PREF_KEY_LAT", -9999f) == -9999f) {
                if (LocationDialogFragment.isLocationEnabled(this)) {
                    showGpsDialog();
                } else {
                    Toast.makeText(this, StringIds.message_gps_is_not_found, Toast.LENGTH_LONG).show();
                }
            }
        }

        // This last fallback covers every path that left the cache empty, such as JSON that parsed
        // but held no conditions.
        if (conditions.getConditions().size() == 0) {
            loadConditionsList(conditions, 0,0, true);
        }

        // Register to changes
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns true only on the first run.
     */
    private boolean checkFirstRun() {
        SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
        boolean fRun = prefs2.getBoolean("FRUNISH", true);
        int ver = AppUtils.getVersionCode(this);

        SharedPreferences.Editor ed2;
        // On the first run the current version is stored, so the version check below finds no
        // change and no migration runs.
        if (fRun) {
            sendDevInfo();
            ed2 = prefs2.edit();
            ed2.putBoolean("FRUNISH", false);
            ed2.putInt("LASTAPPVERSION", ver);
            ed2.commit();
        }

        // A missing version reads as 31. An install without the key is therefore treated as older
        // than 32 and 34, and both migrations run.
        int lastInstalledVer = prefs2.getInt("LASTAPPVERSION", 31 );
        if (ver != lastInstalledVer) {
            //New app version has been installed, so migrations should be run, if needed
            migrateSettings(lastInstalledVer, ver);

            ed2 = prefs2.edit();
            ed2.putInt("LASTAPPVERSION", ver);
            ed2.commit();
        }

        return fRun;
    }

    protected void sendDevInfo() {
        // Sends the device name to analytics.
        AnalyticsApplication.sendEvent("Prilcastrol", "Nowenko",
                "Dev: " + AppUtils.getDeviceName());
    }

    /**
     * Each step is guarded by the version it was introduced in, so an update that skips versions
     * runs every step it passed.
     */
    protected void migrateSettings(int previousVer, int actualVer) {

        // The bundled time-zone list wins. Only zones found in the stored list but absent from the
        // bundled one are appended.
        if (previousVer < 32) {
            //time zones refreshment
            String oldList = PreferenceManager.getDefaultSharedPreferences(this).getString("KEY_TIMEZONES_LIST", null);
            TimeZoneRepository store = new TimeZoneRepository(this);
            String newList = store.readRawTimeZones(this);
            if (newList != null) {
                store.parseJson(newList);
            }
            // MOVE Entries which exists in old data but not in new.
            boolean needSave = newList != null;
            if (oldList != null ) {
                TimeZoneRepository oldStore = new TimeZoneRepository(this);
                oldStore.parseJson(oldList);

                // We add all old records but not overwrite new
                for (String a: oldStore.getZonesById().keySet()) {
                    TimeZoneZone z = oldStore.getZone(a);
                    if (z != null && !store.getZonesById().containsKey(a)) {
                        needSave = true;
                        store.addWindow(z.toZoneInfo(a));
                    }
                }
            }

            // The list is sorted and saved when the bundled list was read or an old zone was
            // carried over.
            if (needSave) {
                store.sortZones();
                store.save(this);
            }
        }

        // Index 11 with count 4 adds rows 11 to 14 of the list in loadConditionsList
        // ("beautiful_sky" to "mystery_sun").
        if (previousVer < 34) {
            populateConditions(11, 4);
        }
    }

    /**
     * Works on a separate cache loaded from preferences, not on the activity's own one, and writes
     * it back.
     */
    private void populateConditions(int start, int count) {
        ConditionCache conditions1 = new ConditionCache(null);
        conditions1.loadFromPrefs(this);

        // An empty stored cache gets the whole built-in list instead of only the requested range.
        if (conditions1.getConditionCount() == 0) {
            loadConditionsList(conditions1, 0, 0, false);
        } else {
            conditions1.invalidateStale(0);
            loadConditionsList(conditions1, start, count, false);
        }

        conditions1.saveToPrefs(this);
    }

    private void showGpsDialog() {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final String SIMPLE_TAG = "kjhjhjkjaffffffflklhdg";
        Fragment prev = getSupportFragmentManager().findFragmentByTag(SIMPLE_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        LocationDialogFragment newFragment = LocationDialogFragment.newInstance(false);
        newFragment.setCancelable(true);
        newFragment.show(ft, SIMPLE_TAG);
    }

    /**
     * Returns true only when a non-blank "conditions" preference exists. In that case it loads the
     * cache, drops entries stale for the location's date-time, and fetches.
     */
    private boolean restoreConditionsFromPrefs(ConditionCache conditions) {
        String oldConditions = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("conditions", "");
        if (oldConditions != null && oldConditions.trim().length() > 0) {
            conditions.loadFromPrefs(this);
            conditions.invalidateStale(locationHelper.getDateTimeMillis());
            conditions.fetchConditions(locationHelper);
            return  true;
        }
        return false;
    }

    /**
     * Reads the raw resource byte by byte and converts it with the platform default charset.
     * Returns null on an IOException.
     */
    private String readConditionsResource() {
        InputStream inStream = getResources()
                .openRawResource(Raw.cnd);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inStream.read();
            while (i != -1)  {
                outStream.write(i);
                i = inStream.read();
            }
            inStream.close();

        } catch (IOException e) {
            AnalyticsApplication.logError("Error ASS00JS005800NF");
            return null;
        }
        return outStream.toString();
    }

    /**
     * Each row holds id, label, colour and description. A row's position is the index that offset
     * and limit refer to, so new rows must be appended at the end.
     */
    private void loadConditionsList(ConditionCache conditionsCache, int offset, int limit, boolean fetch) {

        final String[][] labels = {
            {"golden_hour",    getResources().getString(StringIds.condition_label_gh),             Labels.colorAccent, getResources().getString(StringIds.condition_desc_gh)},
            {"blue_hour",      getResources().getString(StringIds.condition_label_bh),             Labels.colorPrimary, getResources().getString(StringIds.condition_desc_bh)},
            {"civil_twil",     getResources().getString(StringIds.condition_label_ct),             Labels.colorSky, getResources().getString(StringIds.condition_desc_ct)},
            {"navi_twil",      getResources().getString(StringIds.condition_label_nt),             Labels.colorDeepBlue, getResources().getString(StringIds.condition_desc_nt)},
            {"astro_twil",     getResources().getString(StringIds.condition_label_at),             Labels.colorNavy, getResources().getString(StringIds.condition_desc_at)},
            {"evening_twil",   getResources().getString(StringIds.condition_label_tw_ev),          Labels.colorSlateBlue, getResources().getString(StringIds.condition_desc_tw_ev)},
            {"west_sunset",   getResources().getString(StringIds.condition_label_sw),              Labels.colorChocolate, getResources().getString(StringIds.condition_desc_sw)},
            {"august_stars",   getResources().getString(StringIds.condition_label_stars_aug),      Labels.colorLightSlate, getResources().getString(StringIds.condition_desc_stars_aug)},
            {"crescent_moon_blue_hour",
                    getResources().getString(StringIds.condition_label_cres_moon_at_bh),        "#5CAD68", getResources().getString(StringIds.condition_desc_cres_moon_at_bh)},
            {"full_moon_blue_hour",
                    getResources().getString(StringIds.condition_label_full_moon_at_bh),        "#0AC4B8", getResources().getString(StringIds.condition_desc_full_moon_at_bh)},
            {"deep_stars",   getResources().getString(StringIds.condition_label_stars),         "#C43835", getResources().getString(StringIds.condition_desc_stars)},
            {"beautiful_sky",   getResources().getString(StringIds.condition_label_beautiful_sky), "#B42152", getResources().getString(StringIds.condition_desc_beautiful_sky)},
            {"flying_time", getResources().getString(StringIds.condition_label_flying_time),        "#3F92B1", getResources().getString(StringIds.condition_desc_flying_time)},
            {"fog_weather",   getResources().getString(StringIds.condition_label_fog_weather),          "#969696", getResources().getString(StringIds.condition_desc_fog_weather)},
            {"mystery_sun", getResources().getString(StringIds.condition_label_mystery_sun), "#BAB395", getResources().getString(StringIds.condition_desc_mystery_sun)}
        };

        // A limit of 0 means "through the last row", and larger ranges are clamped. For example,
        // offset 11 with limit 4 gives maxIndex 14, and offset 0 with limit 0 gives 14 as well.
        int maxIndex = offset + limit - 1;
        if (limit == 0 || maxIndex > labels.length - 1) {
            maxIndex = labels.length - 1;
        }

        conditionsCache.parseColors(labels, readConditionsResource(), offset, maxIndex);
        if (fetch) {
            conditionsCache.fetchConditions(locationHelper);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Menu2.main, menu);
        // Kept so onSharedPreferenceChanged can reach the menu items later.
        optionsMenu = menu;

        MenuItem weatherItem = optionsMenu.findItem(Id.menu_action_weatherupdate);
        if (weatherItem != null) {
            weatherItem.setVisible(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showWeather", true));
        }

        MenuItem settingsItem = optionsMenu.findItem(Id.menu_action_settings);
        if (settingsItem != null) {
            settingsItem.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each dialog branch below hands any fragment already holding its tag to the transaction,
        // then adds the transaction to the back stack.
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        int itemId = item.getItemId();
        if (itemId == Id.menu_item_location) {
            final String SIMPLE_TAG = "kdsjfhsdgffffdfafagffd";
            Fragment prev = fragmentManager.findFragmentByTag(SIMPLE_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            LocationListFragment newFragment = new LocationListFragment();
            newFragment.show(ft, SIMPLE_TAG);

        } else if (itemId == Id.menu_item_weather) {
            final String SIMPLE_TAG = "sjshdgahajasdfgsdfg";

            Fragment prev = fragmentManager.findFragmentByTag(SIMPLE_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            WeatherSourceDialog newFragment = new WeatherSourceDialog();
            newFragment.show(ft, SIMPLE_TAG);

        } else if (itemId == Id.menu_item_date) {

            final String SIMPLE_TAG = "date";

            Fragment prev = fragmentManager.findFragmentByTag(SIMPLE_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            DatePickerFragment newFragment = DatePickerFragment.newInstance(locationHelper.getYear(),
                    locationHelper.getMonth() - 1, locationHelper.getDay());
            newFragment.show(ft, SIMPLE_TAG);

        } else if (itemId == Id.menu_action_weatherupdate) {
            reloadWeather(true);

        } else if (itemId == Id.menu_action_conditions) {

            // Create the fragment and show it as a dialog.
            final String SIMPLE_TAG = "jhkljkkmnbvcfrrwrwrwrr";
            Fragment prev = fragmentManager.findFragmentByTag(SIMPLE_TAG);

            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            ConditionsFragment newFragment = new ConditionsFragment();
            newFragment.show(ft, SIMPLE_TAG);

        } else if (itemId == Id.menu_action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else {
            ft.commit();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab,
                              FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    private void updateLocationLabels() {
        String name = locationHelper.getDisplayName(this);
        locationLabel.setText(name);
        String dateTime = locationHelper.getFormattedDateTime();
        locationTimeLabel.setText(dateTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onTimeZoneChanged(EventObject e) {
        reloadWeather(false);
    }

    /**
     * A new position clears the error throttle, so a failure for the new place is reported at
     * once.
     */
    @Override
    public void onPositionChanged(EventObject e) {
        lastWeatherErrorTime = 0;
        reloadWeather(false);
    }

    @Override
    public void onSettingsChanged(EventObject e) {
        updateLocationLabels();
        locationHelper.saveToPreferences(this);
    }

    @Override
    public void onNameChanged(EventObject event) {
        updateLocationLabels();
    }

    @Override
    public void onChange(EventObject event) {
        updateLocationLabels();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before state is saved, so no callback reaches this activity while
        // it is torn down.
        unregisterPreferenceListeners();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        locationHelper.saveToPreferences(this);
        conditions.saveToPrefs(this);

        conditions.setContext(null);
        locationHelper.release();

        weatherUpdater.release();
        // weatherUpdater is null from here on, and setWeather dereferences it.
        weatherUpdater = null;
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    private void setupConditionFilter() {
        conditions.setSettings(DateTimeRecord.create(locationHelper));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The Play services tab is found by comparing titles case-insensitively with page 2's title,
     * so tab titles must stay distinct.
     */
    private void updateGpsTab() {
        gpsEnabled = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS );
        ActionBar actionBar = getActionBar();
        ActionBar.Tab googlePlayTab = null;

        //attempting to find existed tab
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            ActionBar.Tab t = actionBar.getTabAt(i);
            String actionBarText = t.getText().toString();
            if (actionBarText != null && actionBarText.equalsIgnoreCase(pagerAdapter.getPageTitle(2).toString())) {
                googlePlayTab = t;
                break;
            }
        }

        if (gpsEnabled) {
            if (googlePlayTab == null) {
                //Google Play location available and tab missed. Need create
                actionBar.addTab(
                        actionBar.newTab().
                                setText(pagerAdapter.getPageTitle(2) ).setTabListener(this), 2, false
                );
            }

        } else {

            if (googlePlayTab != null) {
                //Tab exists but should not.
                googlePlayTab.setTabListener(null);
                actionBar.removeTab(googlePlayTab);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The upgrade dialog needs the "PRO_INSTALLED" flag and at least 3600000 ms (one hour)
        // since it was last shown.
        boolean proDlgIssued = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PRO_INSTALLED", false) &&
                System.currentTimeMillis() - lastProDialogTime > 3600000;
        if (proDlgIssued) {
            showProDialog();
        }
        reloadWeather(false);
        updateGpsTab();
    }

    /**
     * Resets the location date-time to now when the restored state is stale.
     */
    private void refreshIfStale() {
        if (locationHelper != null && locationHelper.getTimeModel().getInstant().isBeforeNow()) {
            locationHelper.setDateTimeMillis(new DateTime().getMillis());
        }
    }


    /**
     * Returns true only when the check reports SUCCESS. Any exception also yields false, after a
     * toast.
     */
    private boolean checkGooglePlay() {
        boolean gpsEnabled = false;
        try {
            int gmsAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

            if (gmsAvailability != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(gmsAvailability)) {
                    // 1 is the request code passed along with the error dialog.
                    GooglePlayServicesUtil.getErrorDialog(gmsAvailability, this, 1).show();
                    AnalyticsApplication.logError("Warning GPSSNS0000000OK");
                } else {
                    Toast.makeText(this, StringIds.message_google_play_not_available, Toast.LENGTH_LONG).show();
                    AnalyticsApplication.logError("Warning GPSSNS000000002");
                }
            } else {
                gpsEnabled = true;
            }
        } catch (Exception e) {
            Toast.makeText(this, StringIds.message_google_play_not_available, Toast.LENGTH_LONG ).show();
            AnalyticsApplication.logError("Warning GPSSNS000000003");
        }

        return gpsEnabled;
    }

    @Override
    protected void onPause() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showInfoDialog( ) {

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        final String SIMPLE_TAG = "zhgjsahsandfmdsh";
        Fragment prev = fragmentManager.findFragmentByTag(SIMPLE_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ConditionEditorFragment newFragment = ConditionEditorFragment.newInstance(-2);
        newFragment.show(ft, SIMPLE_TAG);

    }

    /**
     * reset clears the error throttle. The flag set here comes back as checkAge in
     * onWeatherLoaded, so only a reset request shows the "up to date" toast.
     */
    public void reloadWeather(boolean reset) {

        if (reset) {
            lastWeatherErrorTime = 0;
        }

        setProDialogShown(reset);
        restartWeatherLoader();
    }

    public void setWeather(Forecast w,  boolean checkAge) {
        boolean needForceUpdate = false;

        if (weather != null) {
            weather = null;
        }

        weather = w;
        // Listeners are notified even when w is null, and the conditions are recomputed against
        // the new weather.
        notifyWeatherListeners();

        conditions.invalidateUnavailable();
        conditions.fetchConditions(locationHelper);

        // A null forecast, a missing update time, or an update more than 3600000 ms (one hour)
        // away in either direction forces a new load.
        if (w != null) {
            if (weather.getBaseTime() == null
                    || Math.abs(System.currentTimeMillis() - weather.getBaseTime().getMillis()) > 3600000) {
                needForceUpdate = true;
            } else if (checkAge) {
                Toast.makeText(this, StringIds.message_weather_up_to_date, Toast.LENGTH_LONG).show();
            }
        } else {
            needForceUpdate = true;
        }

        if (needForceUpdate) {
            weatherUpdater.setPending(checkAge);
            weatherUpdater.restart(getSupportLoaderManager() );
        }
    }

    public void addWeatherListener(WeatherResultListener l) {
        // A listener is added only once.
        if (!weatherListeners.contains(l)) {
            weatherListeners.add(l);
        }
    }

    public void removeWeatherListener(WeatherResultListener l)
    {
        weatherListeners.remove(l);
    }

    private synchronized void notifyWeatherListeners() {
        WeatherResultListener l;
        Iterator it = weatherListeners.iterator();
        EventObject e = new EventObject(this);
        while (it.hasNext()) {
            l = (WeatherResultListener) it.next();
            l.onWeatherResult(e, weather);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (key.equalsIgnoreCase("weatherSource")) {
            reloadWeather(false);

        } else if (key.equalsIgnoreCase("showWeather")) {

            if (optionsMenu != null) {
                MenuItem weatherItem = optionsMenu.findItem(Id.menu_action_weatherupdate);
                if (weatherItem != null) {
                    weatherItem.setVisible(sharedPreferences.getBoolean("showWeather", true));
                }
            }
            reloadWeather(false);
        } else if (key.equalsIgnoreCase("coordinatesUnits")) {
            locationHelper.setCoordinateFormat(sharedPreferences.getString("coordinatesUnits", Labels.coordinateUnits[0]));
        }
    }

    @Override
    public CoordinatesCallbacks getLocationController() {
        return eventLoader;
    }

    @Override
    public GeoDataCallbacks getTimeController() {
        return sunLoader;
    }

    @Override
    public LoaderManager getLoaders() {
        return getSupportLoaderManager();
    }

    private void unregisterPreferenceListeners() {
        locationHelper.removePositionListener(this);
        locationHelper.removeChangeListener(this);
        locationHelper.removeNameListener(this);
        locationHelper.removeSettingsListener(this);
        locationHelper.removeTimeZoneListener(this);
    }

    @Override
    public void onStatusChanged(String errorMessage, boolean forceUpdate) {
        // A null message means no change and does nothing. Any non-null message first posts
        // message 1 to a handler that holds this activity weakly.
        if (errorMessage != null) {
            ActivityHandler h = new ActivityHandler(this, this);
            h.sendEmptyMessage(1);

            // An empty message retries the load with the user flag cleared.
            if (errorMessage.equals("")) {

                setProDialogShown(false);
                restartWeatherLoader();
            } else {

                // A non-empty error is toasted at most once every 600000 ms (ten minutes). The
                // time is recorded when it is shown.
                if ( System.currentTimeMillis() - lastWeatherErrorTime > (600000) ) {

                    Toast t = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
                    lastWeatherErrorTime = System.currentTimeMillis();
                    t.show();
                }
            }

        }
    }

    public static Boolean isPortrait(Context inspContext) {
        return inspContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @SuppressWarnings ("unchecked")
    public static void initLoader(int weatherLoaderId, Bundle weatherLoaderArgs, LoaderManager.LoaderCallbacks listener,
                                   LoaderManager manager) {
        manager.initLoader(weatherLoaderId, weatherLoaderArgs, listener);
    }

    //Loader Interface
    @Override
    @SuppressWarnings("unchecked")
    public Loader<ItemHolder<Forecast>> onCreateLoader(int id, Bundle args) {
        // Only the weather loader is created here. The other loaders use their own callbacks
        // through initLoader.
        if (423562323 == id) {

            return (Loader<ItemHolder<Forecast>>) (Loader<?>)new WeatherLoader(this, args);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void onWeatherLoaded(Loader<?> loader, ItemHolder<Forecast> weatherItem) {
        Forecast weather = null;
        if (weatherItem != null) {

            // A result already marked as displayed is not applied again when it is delivered a
            // second time.
            if (weatherItem.isSelected()) {
                //Data have been already displayed
                return;
            }
            // A null holder passes null weather to setWeather, which forces a new load.
            weather = weatherItem.getItem();
        }
        setWeather( weather, this.isProDialogShown());

        if ( weatherItem != null ) {
            // The result is marked only after setWeather has run.
            weatherItem.setSelected(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<ItemHolder<Forecast>> loader) {
    }

    public void restartWeatherLoader() {
        LoaderManager lm = getSupportLoaderManager();
        // Arguments are rebuilt on every call, so the current location and weather source are
        // used.
        final Bundle args = buildWeatherArgs();
        lm.restartLoader(423562323, args, this);
    }

    private Bundle buildWeatherArgs() {
        final Bundle weatherUpdaterArgs = new Bundle();
        weatherUpdaterArgs.putFloat("KEY_LAT", locationHelper.getLatitude());
        weatherUpdaterArgs.putFloat("KEY_LON", locationHelper.getLongitude());
        weatherUpdaterArgs.putString("KEY_WEATHER_SRC",
                PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("weatherSource", "OWM"));

        return weatherUpdaterArgs;
    }

    public boolean isProDialogShown() {
        return proDialogShown;
    }

    public void setProDialogShown(boolean proDialogShown) {
        this.proDialogShown = proDialogShown;
    }
}
