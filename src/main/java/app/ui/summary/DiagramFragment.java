/*
 * Shows a sun and moon diagram tab that draws on the activity's conditions, location helper and
 * weather. onCreate fetches the default shared preferences. onCreateView inflates the DiagramView,
 * applies preferences, loads data and builds the two location listeners, but these are attached
 * only in onVisible and detached in onHidden or onDestroyView. Because nothing is heard while
 * hidden, onVisible re-reads preferences and data before registering. The package-private diagram
 * field is shared with SunMoonListener and LocationUpdater, which write into it on location
 * events.
 */
package app.ui.summary;

import app.condition.ConditionListener;
import app.melvilin.data.ChangeListener;
import app.melvilin.data.LocationListener;
import app.melvilin.data.LocationModel;
import app.melvilin.data.UnitPreferences;
import app.melvilin.data.VisibilityFragment;
import app.loader.WeatherResultListener;
import app.solvitix.view.ColorMode;
import app.weather.Forecast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.p.DiagramView;

import java.util.EventObject;

public class DiagramFragment extends VisibilityFragment implements
		ConditionListener, WeatherResultListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read directly by SunMoonListener and LocationUpdater; null before onCreateView and after
	 * onDestroyView.
	 */
	DiagramView diagram;
	private SharedPreferences preferences;
	private LocationListener sunMoonListener = null;
	private ChangeListener locationListener = null;

	/**
	 * Copies display settings into the diagram on view creation, on each preference change and on
	 * becoming visible. Tracks are always on, and the temperature unit comes from UnitPreferences
	 * rather than from this preference object.
	 */
	private void applyPreferences() {
		diagram.getDiagram().setShowSun(preferences.getBoolean("showSun", true));
		diagram.getDiagram()
				.setSunColorEnabled(preferences.getBoolean("colorizeSun", false));	
		diagram.getDiagram().setShowMoon(preferences.getBoolean("showMoon", true));

		// ColorMode.valueOf throws IllegalArgumentException if the stored string names no
		// constant; the default is COLOR_NO's string form.
		diagram.getDiagram().setMoonColorMode(
				ColorMode.valueOf(preferences.getString("colorizeMoon",
						ColorMode.COLOR_NO.toString())));
		diagram.getDiagram().setShowRuler(preferences.getBoolean("showRuller", true));

		diagram.getDiagram().setShowTracks(true);

		diagram.getDiagram().setTempUnit(UnitPreferences.getTemperatureUnits(getActivity()));

		diagram.getDiagram().setShowDayIcons(preferences.getBoolean("showWeather", true));
	}

	/**
	 * Pulls conditions, coordinates, time zone and forecast from MainActivity into the diagram;
	 * does nothing when the fragment has no activity.
	 */
	private void loadDiagramData() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			diagram.getDiagram().setDataSource(activity.conditions);
			diagram.getDiagram().setCoordinates(activity.locationHelper.getLatitude(),
					activity.locationHelper.getLongitude());
			diagram.getDiagram().setTimeZone(activity.locationHelper.getZone());
			diagram.getDiagram().onLocationChanged(activity.locationHelper);
			diagram.getDiagram().reloadConditions();
			diagram.getDiagram().setForecast(activity.weather);
		}
	}

	@Override
	public void onDestroyView() {
		diagram.resetView();

		// Listeners are removed before their fields are nulled, because unregisterListeners skips
		// removal when a listener field is null.
		unregisterListeners();

		sunMoonListener = null;
		locationListener = null;
		diagram = null;
		preferences = null;

		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(Layout.tab_diagram, container,
				false);

		diagram = (DiagramView) rootView.findViewById(Id.diagram);

		applyPreferences();

		loadDiagramData();

		final MainActivity activity = (MainActivity) getActivity();

		// Both listeners are created here but registered only in onVisible.
		sunMoonListener = new SunMoonListener(this, activity);

		final LocationModel location = activity.locationHelper;
		locationListener = new LocationUpdater(this, location);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	/**
	 * Re-applies every preference, whatever the key.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		applyPreferences();
	}

	/**
	 * A conditions event reloads the diagram data and requests a redraw.
	 */
	@Override
	public void onEvent(EventObject e) {
		diagram.getDiagram().reloadConditions();
		diagram.invalidate();
	}

	@Override
	public void onWeatherResult(EventObject e, Forecast result) {
		// Weather results can arrive after onDestroyView has nulled the view, hence the check.
		if (diagram != null) {
			diagram.getDiagram().setForecast(result);
		}
	}

	private void registerListeners() {

		final MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			// The same listener receives both position and time zone changes.
			mainActivity.locationHelper.addPositionListener(sunMoonListener);
			mainActivity.locationHelper.addTimeZoneListener(sunMoonListener);

			mainActivity.locationHelper.addChangeListener(locationListener);

			mainActivity.conditions.addListener(this);
			mainActivity.addWeatherListener(this);
		}

		if (preferences != null) {
			preferences.registerOnSharedPreferenceChangeListener(this);
		}
	}

	private void unregisterListeners() {

		final MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			mainActivity.conditions.removeListener(this);
			mainActivity.removeWeatherListener(this);

			if (sunMoonListener != null) {
				mainActivity.locationHelper
						.removePositionListener(sunMoonListener);
				mainActivity.locationHelper
						.removeTimeZoneListener(sunMoonListener);
			}

			if (locationListener != null) {
				mainActivity.locationHelper.removeChangeListener(locationListener);
			}
		}

		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onVisible() {
		// While hidden no events arrive, so settings and data are reloaded before listeners are
		// reattached and the view is redrawn with forced redraw on.
		if (diagram != null) {
			diagram.getDiagram().setForcedRedraw(true);

			applyPreferences();
			loadDiagramData();

			registerListeners();

			diagram.invalidate();
		}
		super.onVisible();
	}

	@Override
	public void onHidden() {
		// Listeners go first so no event reaches the diagram while its state is cleared.
		unregisterListeners();
		if (diagram != null) {
			diagram.clearState();
			diagram.getDiagram().setForcedRedraw(false);
		}
		super.onHidden();
	}
}
