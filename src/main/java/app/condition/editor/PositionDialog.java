/*
 * Edits a named location made of a name, latitude and longitude magnitudes with sign spinners, and
 * a time zone. Listener classes copy user edits into cached strings and spinner indices.
 * parseFields turns the texts into ValueFlag values, and updateSaveButton enables the positive
 * button only when both coordinates and the name are valid. applyPlaceName restarts one loader and
 * shows the lat/lon busy state, which onNamedLocationLoaded clears after filling the coordinates.
 * requestTimeZone restarts the other loader and shows the name busy state, which onPositionLoaded
 * clears after filling the name. suppressCount, shared with the listeners, keeps programmatic
 * changes from being treated as user edits. save writes the signed coordinates to the location
 * helper or a content provider row, depending on dialogType.
 */
package app.condition.editor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;
import zalletor.providers.location.LocationContract;

import app.loader.NamedLocationCallbacks;
import app.loader.NamedLocationListener;
import app.loader.PositionCallbacks;
import app.loader.PositionListener;
import app.model.events.LocatedEvent;
import app.model.events.NamedEvent;
import app.melvilin.data.ApiConfig;
import app.melvilin.data.ZoneInfo;
import app.melvilin.data.GeoService;
import app.melvilin.data.LocationModel;
import app.melvilin.data.TimeZoneRepository;
import app.melvilin.data.ValueFlag;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionDialog
        extends BaseDialogFragment
        implements
        NamedLocationListener, PositionListener,
        AdapterView.OnItemClickListener {

    /**
     * These placeholders are replaced with localized text in onCreateView. Being static, the
     * values are shared by every instance.
     */
    private static String invalidFormatError = "Error";
    private static String emptyNameError = "Error";
    /**
     * Read once when the class initializes, then appended to every autocomplete request in
     * fetchPlaces.
     */
    private static final String apiKey = ApiConfig.getMapsApiKey();
    // Controls
    private AutoCompleteTextView nameEdit;
    EditText latEdit;
    EditText lonEdit;
    Spinner latDirSpinner;
    Spinner lonDirSpinner;
    private ProgressBar progressBar;
    private Spinner timeZoneSpinner;
    /**
     * Starts at 1 so text watchers and direction listeners ignore events until onActivityCreated
     * lowers it to 0. Programmatic setters raise it while they run; it is a counter so nested
     * setters keep it nonzero.
     */
    int suppressCount = 1;
    /**
     * Chooses what save does. 2 updates the row with locationId and leaves the helper alone. 1
     * sets the helper and inserts a new row. Any other value only sets the helper. Types 1 and 2
     * also label the button as save.
     */
    public int dialogType = 0;

    /**
     * The saved values come from the creation bundle and seed the fields only when dialogType is
     * 2. onSaveInstanceState writes them back unchanged, so a recreated dialog seeds itself the
     * same way.
     */
    private String savedName = "";
    private float savedLat = 0;
    private float savedLon = 0;
    /**
     * onCreate overwrites this with the bundle's tz_id, which is null when newInstance built the
     * bundle. onCreateView then assigns it again through setTimeZoneId.
     */
    String timeZoneId = TimeZone.getDefault().getID();
    private long locationId = 0;
    /**
     * Filled lazily by getCoordFormat and kept for the life of the instance.
     */
    private String coordFormat = null;
    /**
     * 0 for a non-negative value and 1 for a negative one, as set by setLatitude. It stays -1
     * until it is seeded or restored.
     */
    int latDirIndex = -1;
    int lonDirIndex = -1;
    /**
     * Caches of the field texts, kept equal to what the setters put in the widgets so the watchers
     * can tell programmatic text from user edits. They are saved in the instance state.
     */
    String latText = "";
    String lonText = "";
    String nameText = "";
    /**
     * True only when onCreate read a bundle carrying restore_instance. onCreateView then skips
     * seeding the name and coordinates.
     */
    private boolean restoringState = false;
    /**
     * Both loading flags are saved in the state, so onCreateView can show the busy state again
     * after the dialog is recreated.
     */
    private boolean latLonLoading = false;
    private boolean nameLoading = false;

    private NamedLocationCallbacks nameLoader = null;
    private PositionCallbacks coordLoader = null;

    /**
     * Results of the last parseFields call. isEnabled is treated as parsed successfully by save,
     * updateSaveButton and requestTimeZone.
     */
    private ValueFlag latValue = new ValueFlag();
    private ValueFlag lonValue = new ValueFlag();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These loader ids must match the ones later passed to restartLoader: 825523452 by
        // applyPlaceName and 364284647 by requestTimeZone.
        super.onActivityCreated(savedInstanceState);

        // Callbacks
        this.nameLoader = new NamedLocationCallbacks(getActivity(), this);
        this.coordLoader = new PositionCallbacks(getActivity(), this);

        // Load data (name lookup loader, coordinate lookup loader)
        MainActivity.initLoader(
            825523452,
            null,
            this.nameLoader,
            this.getLoaderManager()
        );
        MainActivity.initLoader(
            364284647,
            null,
            this.coordLoader,
            this.getLoaderManager()
        );

        // Lowered only here, after onCreateView has seeded the widgets, so text and selection
        // events from that seeding are not handled as edits.
        this.suppressCount = 0;
    }

    @Override
    public void onResume() {
        // Synchronize save button
        this.updateSaveButton();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        this.nameLoader.release();
        this.coordLoader.release();

        super.onDestroy();
    }

    /**
     * Read the signed latitude of the current position.
     * @return float The position.
     */
    private float signedLatitude(){
        // The magnitude comes from the last parseFields result and the sign from the spinner
        // itself rather than latDirIndex. For example, a parsed 12.5 with position 1 gives -12.5.
        float result = this.latValue.getValue();
        if(this.latDirSpinner.getSelectedItemPosition() == 1) {
            result = -result;
        }

        return result;
    }

    /**
     * Read the signed longitude of the current position.
     * @return float The position.
     */
    private float signedLongitude(){
        // The same as signedLatitude, but for longitude: a parsed 8.25 with spinner position 1
        // gives -8.25.
        float result = this.lonValue.getValue();
        if(this.lonDirSpinner.getSelectedItemPosition() == 1) {
            result = -result;
        }

        return result;
    }

    final void save() {
        float lat;
        float lon;
        MainActivity mainActivity = this.getMainActivity();

        // Reparses first, so the values match the current texts even if no watcher ran since the
        // last edit. If either coordinate fails to parse, nothing is written.
        this.parseFields();

        // Set location
        if (
            this.latValue.isEnabled()
                && this.lonValue.isEnabled()
            ) {
                lat = this.signedLatitude();
                lon = this.signedLongitude();
                // Every branch uses the live name field text rather than the nameText cache.
                if(this.dialogType == 2) {
                    updateLocation(lat, lon, this.nameEdit.getText().toString(),this.timeZoneId);
                } else {
                    mainActivity.locationHelper.setLocation(this.nameEdit.getText().toString(), lat, lon, this.timeZoneId);
                    if(this.dialogType == 1) {
                        insertLocation(lat, lon, this.nameEdit.getText().toString(),this.timeZoneId);
                    }
                }
            }
    }

    private void updateLocation(float lat, float lon, String name, String tzId){
        ContentValues locationValues;
        Uri updateUri;
        // The row is addressed by appending locationId to the content URI, with no selection. The
        // column keys are the same ones insertLocation uses.
        updateUri = ContentUris.withAppendedId(LocationContract.CONTENT_URI, this.locationId);
        locationValues = new ContentValues();
        locationValues.put("name", name);
        locationValues.put("lat", lat);
        locationValues.put("lon", lon);
        locationValues.put("tzname", tzId);
        this.getActivity().getContentResolver().update(
            updateUri,
            locationValues,
            null,
            null
        );
    }

    /**
     * Inserts a new row with the same four columns that updateLocation writes.
     */
    private void insertLocation(float lat, float lon, String name, String tzId){
        ContentValues locationValues;
        locationValues = new ContentValues();
        locationValues.put("name", name);
        locationValues.put("lat", lat);
        locationValues.put("lon", lon);
        locationValues.put("tzname", tzId);

        this.getActivity().getContentResolver().insert(
                LocationContract.CONTENT_URI,
                locationValues
        );
    }

    /**
     * Each field is tried as degrees-minutes-seconds, then degrees-minutes, then decimal, and the
     * first enabled result wins. The sign spinners play no part here; the sign is applied only in
     * signedLatitude and signedLongitude.
     */
    final void parseFields(){
        // Parse latitude
        latValue = LocationModel.parseDegreesMinutesSeconds(latEdit.getText().toString());
        if(!latValue.isEnabled()) {
            latValue = LocationModel.parseDegreesMinutes(latEdit.getText().toString());
            if(!latValue.isEnabled()) {
                latValue = LocationModel.parseDecimal(latEdit.getText().toString());
            }
        }
        if(latValue.isEnabled()) {
            // The error is cleared only when one is present, and it is set again on every failed
            // parse.
            if(latEdit.getError() != null) {
                latEdit.setError(null);
            }
        } else {
            latEdit.setError(invalidFormatError);
        }

        // Parse longitude
        lonValue = LocationModel.parseDegreesMinutesSeconds(lonEdit.getText().toString());
        if( lonValue.isEnabled() == false) {
            lonValue = LocationModel.parseDegreesMinutes(lonEdit.getText().toString());
            if( lonValue.isEnabled() == false) {
                lonValue = LocationModel.parseDecimal(lonEdit.getText().toString());
            }
        }
        if(lonValue.isEnabled()) {
            if(lonEdit.getError() != null) {
                lonEdit.setError(null);
            }
        } else {
            lonEdit.setError(invalidFormatError);
        }
    }

    /**
     * Update the status of the position save button based on the changes
     * of the afferent dialog elements.
     */
    final void updateSaveButton() {
        // Reparses both coordinates, marks an empty name, then enables the button only when all
        // three checks pass. For example, the name "Home", a valid latitude and longitude text no
        // parser accepts leave the button disabled with an error on the longitude field.
        parseFields();
        // Validate name
        if(this.nameEdit.getText().toString().length() > 0) {
            if(this.nameEdit.getError() != null) {
                this.nameEdit.setError(null);
            }
        } else {
            this.nameEdit.setError(emptyNameError);
        }
        // This overrides the unconditional enable in hideLatLonLoading and hideNameLoading,
        // because both call this method last.
        this.buttonPositive.setEnabled(
            this.latValue.isEnabled()
            && this.lonValue.isEnabled()
            && this.nameEdit.getText().toString().length() > 0
        );
    }

    final void requestTimeZone(){
        // Uses the values from the most recent parseFields; both callers run updateSaveButton just
        // before. When either value is invalid, no busy state is shown and no loader restarts.
        if (
            this.latValue.isEnabled()
            && this.lonValue.isEnabled()
        ) {
            // Shows the name busy state; onPositionLoaded, which fills the name, is the handler
            // that hides it.
            this.showNameLoading();

            Bundle arguments = new Bundle();
            arguments.putFloat("KEY_LAT", this.signedLatitude());
            arguments.putFloat("KEY_LON", this.signedLongitude());
            // restartLoader replaces any running load with this id, so only the latest coordinates
            // are looked up.
            this.getLoaderManager().restartLoader(
                364284647,
                arguments,
                this.coordLoader
            );
        }
    }

    /**
     * Prepares a dialog instance of the given type.
     */
    public static PositionDialog newInstance(int type) {
        // Only the type is set. onCreate keeps the float and long defaults, but savedName and
        // timeZoneId become null because their keys are absent.
        PositionDialog f = new PositionDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        f.setArguments(arguments);
        return f;
    }

    /**
     * Prepares a dialog instance for loading an existing position
     */
    public static PositionDialog newLocationInstance(int type, String name, float lat, float lon, long id, String tz_id) {
        // These bundle keys must match the ones read back in onCreate().
        PositionDialog f = new PositionDialog();
        // The keys match those read in onCreate. The type should be 2 for the name, coordinates
        // and zone to seed the fields.
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putString("name", name);
        arguments.putFloat("lat", lat);
        arguments.putFloat("lon", lon);
        arguments.putString("tz_id", tz_id);
        arguments.putLong("id", id);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // Uses the same keys as the arguments, so onCreate() reads either bundle the same way.
        outState.putInt("type", this.dialogType);
        // The saved fields are written back, not the current edits; those go under the TEXTVIEW
        // and SPINNER keys below.
        outState.putString("name", this.savedName);
        outState.putFloat("lat", this.savedLat);
        outState.putFloat("lon", this.savedLon);
        outState.putString("tz_id", this.timeZoneId);
        outState.putLong("id", this.locationId);

        // Marks the bundle as saved state; argument bundles never carry this key, so onCreate()
        // restores widget fields only from a saved state.
        outState.putBoolean("restore_instance", true);

        // These keys are read back only when restore_instance is true.
        outState.putInt("SPINNER_LAT", this.latDirIndex);
        outState.putInt("SPINNER_LON", this.lonDirIndex);
        outState.putString("TEXTVIEW_NAME", this.nameText);
        outState.putString("TEXTVIEW_LAT", this.latText);
        outState.putString("TEXTVIEW_LON", this.lonText);
        outState.putBoolean("STATE_LOADING_LATLON", this.latLonLoading);
        outState.putBoolean("STATE_LOADING_NAME", this.nameLoading);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so after recreation the original arguments are no
        // longer read.
        Bundle bundle = savedInstanceState;
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            bundle = getArguments();
        }

        if(bundle != null) {
            this.dialogType = bundle.getInt("type", this.dialogType);
            this.savedName = bundle.getString("name");
            this.savedLat = bundle.getFloat("lat", this.savedLat);
            this.savedLon = bundle.getFloat("lon", this.savedLon);
            this.timeZoneId = bundle.getString("tz_id");
            this.locationId = bundle.getLong("id", this.locationId);

            this.restoringState = bundle.getBoolean("restore_instance", false);

            // Restores the caches, spinner indices and loading flags, but onCreateView does not
            // push these texts into the widgets.
            if(this.restoringState) {
                this.latDirIndex = bundle.getInt("SPINNER_LAT", this.latDirIndex);
                this.lonDirIndex = bundle.getInt("SPINNER_LON", this.lonDirIndex);
                this.nameText = bundle.getString("TEXTVIEW_NAME");
                this.latText = bundle.getString("TEXTVIEW_LAT");
                this.lonText = bundle.getString("TEXTVIEW_LON");
                this.latLonLoading = bundle.getBoolean("STATE_LOADING_LATLON", false);
                this.nameLoading = bundle.getBoolean("STATE_LOADING_NAME", false);
            }
        }
    }

    private String getCoordFormat(){
        // Returns null until the main activity and its location helper exist. Once it is fetched,
        // later changes to the helper's format are not seen.
        MainActivity mainActivity = this.getMainActivity();

        if(this.coordFormat == null
            && mainActivity != null
            && mainActivity.locationHelper != null) {
            this.coordFormat = mainActivity.locationHelper.getCoordinateFormat();
        }
        return this.coordFormat;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mainActivity = this.getMainActivity();
        // The superclass inflates the layout; the buttons used below exist only after setButtons.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        float lat;
        float lon;
        int actionLabel = android.R.string.ok;

        // Only types 1 and 2 write a content provider row, so they are labelled save; other types
        // keep OK.
        if(this.dialogType == 1 || this.dialogType == 2) {
            actionLabel = StringIds.label_save;
        }

        // The localized messages replace the static placeholders that parseFields and
        // updateSaveButton show.
        PositionDialog.invalidFormatError = getResources().getString(StringIds.error_invalid_format);
        PositionDialog.emptyNameError = getResources().getString(StringIds.message_value_check_mandatory_value_error);

        this.setButtons(actionLabel, android.R.string.cancel, 0);

        this.buttonPositive.setOnClickListener(new SaveClickListener(this));
        this.buttonNegative.setOnClickListener(new PositionCancelClickListener(this));

        // Name
        this.nameEdit = (AutoCompleteTextView)view.findViewById(Id.posDialogNameEdit);
        // Uses the helper's current name, except for type 2, which edits the stored location
        // passed in.
        String locationName = mainActivity.locationHelper.getLocationName();
        if(this.dialogType == 2) {
            locationName = this.savedName;
        }
        if(!this.restoringState) {
            // This runs before NameTextWatcher is attached below, so the seeded name never reaches
            // it.
            this.setNameText(locationName);
        }
        this.nameEdit.setOnEditorActionListener(new NameEditorActionListener(this));
        this.nameEdit.setOnItemClickListener(this);

        // Progressbar
        this.progressBar = (ProgressBar)view.findViewById(Id.posDialogProgressBar);
        // Hidden until a lookup starts, and indeterminate because the loaders report no progress.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.progressBar.setIndeterminate(true);

        // South - North
        this.latDirSpinner = (Spinner)view.findViewById(Id.posDialogLatDir);
        ArrayAdapter<CharSequence> latAdapter = ArrayAdapter.createFromResource(
                mainActivity,
                StringResources.type_lat,
                android.R.layout.simple_spinner_item
        );
        latAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.latDirSpinner.setAdapter(latAdapter);
        // setLatitude below selects a position after this listener is attached. It is kept from
        // acting because latDirIndex already matches that position.
        this.latDirSpinner.setOnItemSelectedListener(new LatDirSelectedListener(this));

        // West - East
        this.lonDirSpinner = (Spinner)view.findViewById(Id.posDialogLonDir);
        ArrayAdapter<CharSequence> lonAdapter = ArrayAdapter.createFromResource(
                mainActivity,
                StringResources.type_lon,
                android.R.layout.simple_spinner_item
        );
        lonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.lonDirSpinner.setAdapter(lonAdapter);
        this.lonDirSpinner.setOnItemSelectedListener(new LonDirSelectedListener(this));

        // name
        this.nameEdit.addTextChangedListener(new NameTextWatcher(this));

        // Initialize with autosuggestion adapter.
        this.nameEdit.setAdapter(new PlaceSuggestionAdapter(this, mainActivity, android.R.layout.simple_dropdown_item_1line));

        // latitude
        this.latEdit = (EditText)view.findViewById(Id.posDialogLatEdit);
        lat = mainActivity.locationHelper.getLatitude();
        if(this.dialogType == 2) {
            lat = this.savedLat;
        }
        if(!this.restoringState) {
            // This runs before the watcher and editor listener are attached, and with
            // suppressCount raised.
            this.setLatitude(lat);
        }
        // Update the save button when latitude change.
        this.latEdit.addTextChangedListener(new LatTextWatcher(this));
        this.latEdit.setOnEditorActionListener(new LatEditorActionListener(this));

        // longitude
        this.lonEdit = (EditText)view.findViewById(Id.posDialogLonEdit);
        // Uses the helper's current longitude, except for type 2, which uses the longitude passed
        // in.
        lon = mainActivity.locationHelper.getLongitude();
        if(this.dialogType == 2) {
            lon = this.savedLon;
        }
        if(!this.restoringState) {
            this.setLongitude(lon);
        }
        this.lonEdit.addTextChangedListener(new LonTextWatcher(this));
        this.lonEdit.setOnEditorActionListener(new LonEditorActionListener(this));

        // time zone
        this.timeZoneSpinner = (Spinner)view.findViewById(Id.posDialogTimeZoneList);
        TimeZoneAdapter timeZoneAdapter = new TimeZoneAdapter(this.getMainActivity());
        this.timeZoneSpinner.setAdapter(timeZoneAdapter);
        this.timeZoneSpinner.setOnItemSelectedListener(new TimeZoneSelectedListener(this));
        // For type 2, the zone from the bundle is used; otherwise the helper's zone is used.
        String tzId = mainActivity.locationHelper.getTimeZoneId();
        if(this.dialogType == 2) {
            tzId = this.timeZoneId;
        }
        // Unlike the name and coordinates, the zone is applied even when restoring, from the
        // timeZoneId saved in the state.
        this.setTimeZoneId(tzId);

        // Shows the busy state again after recreation. If both flags are set, only the lat/lon
        // state is shown.
        if(this.latLonLoading){
            this.showLatLonLoading();
        } else if(this.nameLoading){
            this.showNameLoading();
        }

        return view;
    }

    private void setTimeZoneId(String timeZoneId) {
        MainActivity mainActivity;
        int index;
        // The id is stored even when the store does not know it; the spinner then keeps its
        // previous selection while timeZoneId holds the new id.
        this.timeZoneId = timeZoneId;

        mainActivity = this.getMainActivity();
        if(mainActivity != null && mainActivity.timezoneStore != null) {
            index = mainActivity.timezoneStore.indexOfZone(this.timeZoneId);
            if(index >= 0) {
                this.timeZoneSpinner.setSelection(index);
            }
        }
    }

    private void setNameText(String name) {
        // The cache is filled before setText, so NameTextWatcher finds equal text and skips
        // revalidation.
        this.nameText = name;
        this.nameEdit.setText(this.nameText);
    }

    private void setLatitude(float lat){
        // The counter is raised so spinner and text events caused here are ignored, and finally
        // lowers it again even if formatting throws.
        this.suppressCount++;
        try{
            // For example, -33.9 gives index 1 and text formatted from 33.9. Zero counts as
            // non-negative and gives index 0.
            if(lat >= 0f) {
                this.latDirIndex = 0;
            } else {
                this.latDirIndex = 1;
                lat = -lat;
            }
            // latDirIndex is set before setSelection, so if the spinner callback arrives after
            // suppressCount drops, LatDirSelectedListener finds the positions equal and does
            // nothing.
            this.latDirSpinner.setSelection(this.latDirIndex);
            this.setLatText(LocationModel.formatCoordinate(lat, this.getCoordFormat()));
        } finally {
            this.suppressCount--;
        }
    }

    private void setLatText(String text){
        // The cache is filled first, so LatTextWatcher sees equal text. onNamedLocationLoaded also
        // calls this directly to clear the field.
        this.latText = text;
        this.latEdit.setText(this.latText);
    }

    private void setLongitude(float lon){
        // Mirrors setLatitude: a negative value selects index 1 and formats its magnitude, all
        // with suppressCount raised.
        this.suppressCount++;
        try{
            if(lon >= 0f) {
                this.lonDirIndex = 0;
            } else {
                this.lonDirIndex = 1;
                lon = -lon;
            }
            this.lonDirSpinner.setSelection(this.lonDirIndex);
            this.setLonText(LocationModel.formatCoordinate(lon, this.getCoordFormat()));
        } finally {
            this.suppressCount--;
        }
    }

    private void setLonText(String text){
        // The cache is filled first, so LonTextWatcher sees equal text. It is also used directly
        // to clear the field.
        this.lonText = text;
        this.lonEdit.setText(this.lonText);
    }

    void applyPlaceName(String name){
        this.setNameText(name);
        // Disables the inputs until onNamedLocationLoaded hides this state again after filling the
        // coordinates.
        this.showLatLonLoading();

        Bundle arguments = new Bundle();
        arguments.putString("KEY_NAME", name);
        // The name goes under KEY_NAME, and the restart replaces any pending lookup with the same
        // loader id.
        this.getLoaderManager().restartLoader(
            825523452,
            arguments,
            this.nameLoader
        );
    }

    /**
     * Fetches the place names matching the input from the place autocomplete service.
     * @param name The partial name to match.
     * @return ArrayList<String> the suggested place descriptions, or null if no
     * response could be read.
     */
    ArrayList fetchPlaces(String name){
        String requestUrl;
        String responseText;
        JSONObject response;
        JSONArray places;
        // Stays null on encoding or download failure, on a null response, or if the predictions
        // array cannot be read. A JSON error midway through the loop returns the names collected
        // so far.
        ArrayList names = null;

        // Compose GET location names request.
        requestUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json"
                +"?sensor=true&key="+PositionDialog.apiKey
                +"&types=geocode";
        try {
            requestUrl = requestUrl
                    +"&input="+ URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AnalyticsApplication.logError("Warning W03324662859011");
            return names;
        }

        try {
            // downloadText returns the body synchronously, so this call blocks until the request
            // finishes or fails.
            responseText = GeoService.downloadText(requestUrl);
        } catch (IOException e) {
            AnalyticsApplication.logError("Warning W03324662859012");
            return names;
        }

        if (responseText != null) {
            try {
                response = new JSONObject(responseText);
                places = response.getJSONArray("predictions");
                // For example, {"predictions":[{"description":"A"},{"description":"B"}]} yields
                // the list A, B.
                names = new ArrayList(places.length());
                for (int i = 0; i < places.length(); i++) {
                    names.add(places.getJSONObject(i).getString("description"));
                }
            } catch (JSONException e) {
                AnalyticsApplication.logError("Warning PDL025623799JSN");
            }
        }

        return names;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The cast relies on the suggestion adapter holding Strings; the chosen text then goes
        // through the same path as the name field's search action.
        String name = (String)(adapterView.getItemAtPosition(position));
        this.applyPlaceName(name);
    }

    @Override
    protected int getLayoutId() {
        return Layout.position_dialog;
    }

    @Override
    protected int getTitleResId() {
        return StringIds.title_edit_location;
    }

    @Override
    protected boolean isFullScreen(){
        return true;
    }

    @Override
    protected String getLogTag() {
        return "Polilook";
    }

    @Override
    public void onNamedLocationLoaded(LocatedEvent e) {
        // Events already marked selected are skipped, so a result delivered again is applied once.
        // A null event is still handled: it shows the combined failure message and clears the
        // coordinates.
        if(e == null || !e.isSelected()) {
            // Raised while results are written into the fields, so the watchers and direction
            // listeners ignore those changes.
            this.suppressCount++;
            try {
                FragmentActivity activity = this.getActivity();
                if(activity != null) {

                    /* Add time zone to global collection */
                    TimeZoneRepository repository = ((MainActivity)activity).timezoneStore;
                    // addZone runs before setTimeZoneId below. When it returns false, the
                    // spinner's adapter is told its data changed.
                    if (repository != null && e != null && e.getTimeZone() != null) {
                        if (!repository.addZone(new ZoneInfo(e.getTimeZone()),
                            activity)){
                            ((BaseAdapter) timeZoneSpinner.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    /* Update cord if calculated */
                    if(e != null && (e.getTimeZone() != null || e.getPosition() != null)) {
                        if(e.getPosition() == null) {
                            this.setLatText("");
                            this.setLonText("");
                            Toast.makeText(
                                activity,
                                StringIds.message_cannot_set_coord,
                                Toast.LENGTH_LONG
                            ).show();
                        } else {
                            this.setLatitude((float)e.getPosition().latitude);
                            this.setLongitude((float)e.getPosition().longitude);
                        }
                        if(e.getTimeZone() != null) {
                            setTimeZoneId(e.getTimeZone().getID());
                        } else {
                            Toast.makeText(
                                activity,
                                StringIds.message_cannot_set_tz,
                                Toast.LENGTH_LONG
                            ).show();
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            StringIds.message_cannot_set_coord_tz,
                            Toast.LENGTH_LONG
                        ).show();
                        this.setLatText("");
                        this.setLonText("");
                    }
                    if(e != null) {
                        // Marking the event keeps a later delivery of the same event from being
                        // applied again.
                        e.setSelected(true);
                    }
                }
                // This runs even when there is no activity, so the controls are always re-enabled.
                // The final updateSaveButton call reparses the new texts.
                this.hideLatLonLoading();
            } finally {
                this.suppressCount--;
            }
        }
    }

    @Override
    public void onPositionLoaded(NamedEvent e){
        // Mirrors onNamedLocationLoaded, but fills the name instead of the coordinates and hides
        // the name busy state.
        if(e == null || !e.isSelected()) {
            this.suppressCount++;
            try {
                FragmentActivity activity = this.getActivity();
                if(activity != null) {
                    /* Add time zone to global collection */
                    TimeZoneRepository repository = ((MainActivity)activity).timezoneStore;
                    if (repository != null && e != null && e.getTimeZone() != null) {
                        if (!repository.addZone(new ZoneInfo(e.getTimeZone()), activity)) {
                            ((BaseAdapter) timeZoneSpinner.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    /* Update name if calculated */
                    if(e != null && (e.getTimeZone() != null || !TextUtils.isEmpty(e.getLabel()))) {
                        if(TextUtils.isEmpty(e.getLabel())) {
                            setNameText("");
                            Toast.makeText(
                                activity,
                                StringIds.message_cannot_set_name,
                                Toast.LENGTH_LONG
                            ).show();
                        } else {
                            setNameText(e.getLabel());
                        }
                        if(e.getTimeZone() != null) {
                            setTimeZoneId(e.getTimeZone().getID());
                        } else {
                            Toast.makeText(
                                activity,
                                StringIds.message_cannot_set_tz,
                                Toast.LENGTH_LONG
                            ).show();
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            StringIds.message_cannot_set_name_tz,
                            Toast.LENGTH_LONG
                        ).show();
                        setNameText("");
                    }
                    if(e != null) {
                        // Marking the event keeps a later delivery of the same event from being
                        // applied again.
                        e.setSelected(true);
                    }
                }
                // This runs even when there is no activity, and it ends with updateSaveButton,
                // which decides the button state.
                this.hideNameLoading();
            } finally {
                this.suppressCount--;
            }

        }
    }

    private void showLatLonLoading(){
        // Every input and the positive button are disabled so nothing is edited or saved while the
        // coordinates load. The flag is saved in the instance state.
        this.nameEdit.setEnabled(false);
        this.latEdit.setEnabled(false);
        this.lonEdit.setEnabled(false);
        this.latDirSpinner.setEnabled(false);
        this.lonDirSpinner.setEnabled(false);
        this.timeZoneSpinner.setEnabled(false);

        this.buttonPositive.setEnabled(false);
        this.progressBar.setVisibility(View.VISIBLE);

        this.latLonLoading = true;
    }

    private void hideLatLonLoading(){
        this.nameEdit.setEnabled(true);
        this.latEdit.setEnabled(true);
        this.lonEdit.setEnabled(true);
        this.latDirSpinner.setEnabled(true);
        this.lonDirSpinner.setEnabled(true);
        this.timeZoneSpinner.setEnabled(true);

        // The enable here is provisional; updateSaveButton at the end disables the button again if
        // any field is invalid.
        this.buttonPositive.setEnabled(true);
        this.progressBar.setVisibility(View.INVISIBLE);

        this.latLonLoading = false;
        this.updateSaveButton();
    }

    private void showNameLoading(){
        // This disables the same controls as showLatLonLoading but sets nameLoading instead, so
        // recreation shows the matching state.
        this.nameEdit.setEnabled(false);
        this.latEdit.setEnabled(false);
        this.lonEdit.setEnabled(false);
        this.latDirSpinner.setEnabled(false);
        this.lonDirSpinner.setEnabled(false);
        this.timeZoneSpinner.setEnabled(false);

        this.buttonPositive.setEnabled(false);
        this.progressBar.setVisibility(View.VISIBLE);

        this.nameLoading = true;
    }

    private void hideNameLoading(){
        this.nameEdit.setEnabled(true);
        this.latEdit.setEnabled(true);
        this.lonEdit.setEnabled(true);
        this.latDirSpinner.setEnabled(true);
        this.lonDirSpinner.setEnabled(true);
        this.timeZoneSpinner.setEnabled(true);

        this.buttonPositive.setEnabled(true);
        this.progressBar.setVisibility(View.INVISIBLE);
        // This runs before the flag is cleared, unlike hideLatLonLoading. The order has no effect
        // because updateSaveButton never reads nameLoading.
        this.updateSaveButton();

        this.nameLoading = false;
    }
}
