/*
 * Shows a hybrid Google map centred on the activity's LocationModel and draws a SunArcOverlay over
 * it. Map taps and marker drags write new coordinates into the model, while model change, settings
 * and position events refresh the overlay or move the camera. While visible it also reads the
 * accelerometer and magnetometer and locks screen orientation when the device lies roughly flat.
 * Helper classes write into its package-private fields: LayoutSizeListener sets width and height,
 * SensorEventHandler the sensor arrays and accuracies, and OrientationUpdate the rotation. Setup
 * runs through onCreate, onCreateView and onVisible, and onHidden and onDestroyView tear it down.
 */
package app.ui.summary;

import app.melvilin.data.ChangeListener;
import app.melvilin.data.LocationListener;
import app.melvilin.data.LocationModel;
import app.melvilin.data.SunArcOverlay;
import app.melvilin.data.VisibilityFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringResources;

import java.util.EventObject;

public class MapFragment extends VisibilityFragment implements ChangeListener,
		LocationListener, SharedPreferences.OnSharedPreferenceChangeListener,
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
		GoogleMap.OnMarkerDragListener {

	/**
	 * Map view size in pixels, set by LayoutSizeListener; zero until the first layout, which keeps
	 * refreshRenderer from creating the overlay.
	 */
	int width = 0;
	int height = 0;

	private GoogleMap map;
	
	private LocationModel location;

	/**
	 * Created lazily by refreshRenderer once a map and a positive size exist; released and nulled
	 * on hide and on view destruction.
	 */
	private SunArcOverlay renderer;
	MapView mapView;
	private SharedPreferences preferences;

	private boolean showMoon = true;
	private boolean showSun = true;

	/**
	 * True when the sun or the moon is to be drawn colorized; see readPreferences.
	 */
	private boolean colorized = true;

	private Bitmap bitmap = null;

	private SensorManager sensorManager = null;
	Sensor accelerometer = null;
	Sensor magnetometer = null;
	private java.util.Timer timer = null;
	private Configuration configuration = null;

	/**
	 * Latest raw readings, filled by SensorEventHandler and combined by updateOrientation.
	 */
	float[] accelerometerValues = new float[3];
	float[] magnetometerValues = new float[3];
	/**
	 * Azimuth, pitch and roll as produced by SensorManager.getOrientation, converted to degrees in
	 * place.
	 */
	private float[] orientationDegrees = new float[3];
	int accelerometerAccuracy = 0;
	int magnetometerAccuracy = 0;

	private float[] rotationMatrix = new float[9];

	/**
	 * True while this fragment has not locked the orientation; lockOrientation and
	 * restoreOrientation flip it, so each acts only once per change.
	 */
	private boolean autoRotate = true;

	/**
	 * Requested orientation captured in onVisible and restored when the lock is released.
	 */
	private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

	private WindowManager windowManager = null;

	Display display = null;

	/**
	 * Display rotation as a Surface.ROTATION_* value, written by OrientationUpdate.
	 */
	int rotation;

	private void loadLocation() {
		final MainActivity activity = (MainActivity) getActivity();
		location = activity.locationHelper;
	}

	@Override
	public void onDestroy() {
		sensorManager = null;
		accelerometer = null;
		magnetometer = null;

		timer = null;
		preferences = null;

		location = null;

		releaseRenderer();
		
		bitmap = null;

		super.onDestroy();
	}

	/**
	 * Creates the overlay on first need, then updates it with the location and the display flags.
	 * It returns false when no overlay can exist yet, which stops moveCameraToLocation from moving
	 * the camera.
	 */
	final boolean refreshRenderer() {
		if (renderer == null) {
			if (map != null && height > 0 && width > 0) {
				renderer = new SunArcOverlay(map, width, height, getResources());
			}
		}

		return renderer != null ? renderer.update(location, showSun,
				showMoon, colorized) : false;
	}

	private void releaseRenderer() {
		if (renderer != null) {
			renderer.release();
		}
		renderer = null;
	}

	/**
	 * Releases the overlay and the listeners before the map and MapView are destroyed; the fields
	 * are nulled last.
	 */
	@Override
	public void onDestroyView() {
		releaseRenderer();
		unregisterListeners();
		if (map != null) {
			map.clear();
		}

		if (mapView != null) {
			mapView.onDestroy();
		}

		super.onDestroyView();

		mapView = null;
		map = null;
	}

	/**
	 * Bundle key for the camera zoom, read back in onCreateView with 17 as the default.
	 */
	private static final String KEY_SAVE_ZOOM = "KEY_SAVE_ZOOM";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (map != null) {
			outState.putFloat(KEY_SAVE_ZOOM, map.getCameraPosition().zoom);
		}
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// location must be set before onCreateView centres the camera on it.
		loadLocation();

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		final MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			// Either sensor stays null on a device that lacks it, and hasSensors then keeps
			// startSensors from running.
			sensorManager = (SensorManager) activity
					.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				accelerometer = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				magnetometer = sensorManager
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Example: a saved zoom of 12 reopens the map at 12; a fresh start uses 17.
		float zoom = 17;
		if (savedInstanceState != null) {
			zoom = savedInstanceState.getFloat(KEY_SAVE_ZOOM, 17);
		}

		final View rootView = inflater.inflate(Layout.tab_map, container, false);

		mapView = (MapView) rootView.findViewById(Id.mapView);
		// MapView needs its lifecycle calls forwarded, starting with onCreate here.
		mapView.onCreate(savedInstanceState);
		// initialize the maps library and obtain the map
		MapsInitializer.initialize(getActivity());

		// getMap can return null, so all map setup below is guarded.
		map = mapView.getMap();

		if (map != null) {
			map.getUiSettings().setZoomControlsEnabled(false);

			map.getUiSettings().setCompassEnabled(false);

			CameraUpdate update = CameraUpdateFactory
					.newLatLngZoom(getLocationLatLng(), zoom);

			map.moveCamera(update);

			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

			map.setOnMapClickListener(this);

			map.setOnMarkerDragListener(this);
		}

		// apply settings events
		readPreferences();

		// The size is unknown until layout, so the overlay gets created from LayoutSizeListener.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutSizeListener(this));

		return rootView;
	}

	private boolean hasSensors() {
		return accelerometer != null && magnetometer != null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reloads location if onDestroy has cleared it.
	 */
	private LatLng getLocationLatLng() {
		if (location == null) {
			loadLocation();
		}

		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Animates to the current location only when the overlay exists and its update returns true.
	 */
	private void moveCameraToLocation() {
		if (refreshRenderer()) {
			if (map != null) {
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newLatLng(getLocationLatLng());
				map.animateCamera(cameraUpdate);
			}
		}
	}

	@Override
	public void onSettingsChanged(EventObject e) {
		moveCameraToLocation();
	}

	@Override
	public void onTimeZoneChanged(EventObject e) {
	}

	@Override
	public void onNameChanged(EventObject e) {
	}

	@Override
	public void onPositionChanged(EventObject e) {
		moveCameraToLocation();
	}

	/**
	 * Narrows the map's double coordinates to float for the model, which then refreshes.
	 */
	private void updateLocation(final LatLng coordinates) {
		location.setCoordinatesAndRefresh((float) coordinates.latitude,
				(float) coordinates.longitude);
	}

	@Override
	public void onMapClick(final LatLng coordinates) {
		updateLocation(coordinates);
	}

	@Override
	public void onMarkerDrag(final Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(final Marker marker) {
		if (marker != null) {
			updateLocation(marker.getPosition());
		}
	}

	/**
	 * Overlays are cleared while the marker moves and return once onMarkerDragEnd updates the
	 * location.
	 */
	@Override
	public void onMarkerDragStart(final Marker marker) {
		if (renderer != null) {
			renderer.clearOverlays();
		}
	}

	/**
	 * Map callbacks are set again because unregisterListeners nulls them, and preferences are
	 * re-read because changes made while hidden were not heard.
	 */
	private void registerListeners() {
		if (location != null) {
			location.addSettingsListener(this);
		}
		if (location != null) {
			location.addChangeListener(this);
		}

		if (map != null) {
			map.setOnMapClickListener(this);
			map.setOnMarkerDragListener(this);
			map.setOnCameraChangeListener(this);
		}

		if (preferences != null) {
			preferences.registerOnSharedPreferenceChangeListener(this);
			readPreferences();
		}
	}

	private void unregisterListeners() {
		if (location != null) {
			location.removeSettingsListener(this);
		}
		if (location != null) {
			location.removeChangeListener(this);
		}

		if (map != null) {
			map.setOnMapClickListener(null);
			map.setOnMarkerDragListener(null);
			map.setOnCameraChangeListener(null);
		}
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onChange(EventObject e) {
		refreshRenderer();
	}

	/**
	 * Every change re-reads the flags, but only the four keys below, compared case-insensitively,
	 * update the overlay.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		readPreferences();

		if ("showMoon".equalsIgnoreCase(key)
				|| "showSun".equalsIgnoreCase(key)
				|| "colorizeSun".equalsIgnoreCase(key)
				|| "colorizeMoon".equalsIgnoreCase(key)) {

			refreshRenderer();
		}
	}

	/**
	 * colorized is true when the sun is shown with colorizeSun on, or when the moon is shown and
	 * colorizeMoon equals the second entry of colorizeMoonValues, whose first entry is the
	 * default. Example: showSun true with colorizeSun false, and showMoon true with the first
	 * entry stored, gives false.
	 */
	private void readPreferences() {
		showMoon = preferences.getBoolean("showMoon", true);
		showSun = preferences.getBoolean("showSun", true);
		colorized = (preferences.getBoolean("showSun", true) && preferences
				.getBoolean("colorizeSun", false))
				|| (preferences.getBoolean("showMoon", true) && getResources()
						.getStringArray(StringResources.colorizeMoonValues)[1]
						.equalsIgnoreCase(preferences.getString(
								"colorizeMoon",
								getResources().getStringArray(
										StringResources.colorizeMoonValues)[0])));
	}

	/**
	 * Runs only with an activity and both sensors. The configuration is captured for
	 * computeScreenOrientation, and the timer runs OrientationTask at once and then every 400 ms.
	 */
	private void startSensors() {
		final FragmentActivity activity = getActivity();
		if (activity != null && hasSensors()) {
			configuration = activity.getResources()
					.getConfiguration();

			
			sensorManager.registerListener(sensorListener, accelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(sensorListener, magnetometer,
					SensorManager.SENSOR_DELAY_NORMAL);

			timer = new java.util.Timer();

			OrientationTask task = new OrientationTask(this, activity);

			timer.schedule(task, 0, 400);
		}
	}

	private SensorEventListener sensorListener = new SensorEventHandler(this);

	/**
	 * Builds a rotation matrix from the latest accelerometer and magnetometer readings and takes
	 * azimuth, pitch and roll from it, converting radians to degrees; for example 0.5236 rad
	 * becomes about 30.
	 */
	void updateOrientation() {

		SensorManager.getRotationMatrix(rotationMatrix, null,
				accelerometerValues, magnetometerValues);

		SensorManager.getOrientation(rotationMatrix, orientationDegrees);

		// measured in rad
		orientationDegrees[0] = (float) Math.toDegrees(orientationDegrees[0]);
		orientationDegrees[1] = (float) Math.toDegrees(orientationDegrees[1]);
		orientationDegrees[2] = (float) Math.toDegrees(orientationDegrees[2]);
	}

	/**
	 * Locks when neither sensor reports SENSOR_STATUS_UNRELIABLE and pitch and roll are both under
	 * 40 degrees in magnitude; otherwise restores. Example: pitch 10 with roll -25 locks, while
	 * pitch 50 restores.
	 */
	final void adjustOrientation() {
		if (accelerometerAccuracy != SensorManager.SENSOR_STATUS_UNRELIABLE
				&& magnetometerAccuracy != SensorManager.SENSOR_STATUS_UNRELIABLE 
				&& Math.abs(orientationDegrees[1]) < 40
				&& Math.abs(orientationDegrees[2]) < 40) {
			// device held roughly flat
			lockOrientation();
		} else {
			restoreOrientation();
		}
	}

	private void restoreOrientation() {
		if (!autoRotate) {
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.setRequestedOrientation(savedOrientation);
			}
			autoRotate = true;
		}
	}

	/**
	 * From API 18, SCREEN_ORIENTATION_LOCKED keeps the current orientation. Older releases lack
	 * it, so the concrete orientation is computed from configuration and rotation.
	 */
	@SuppressLint("InlinedApi")
	private void lockOrientation() {
		if (autoRotate) {
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				} else {
					activity.setRequestedOrientation(computeScreenOrientation(activity));
				}
			}
			autoRotate = false;
		}
	}

	/**
	 * A landscape configuration at rotation 0 or 180, or a portrait configuration at 90 or 270,
	 * means a natural landscape device, where rotation 0 gives LANDSCAPE. Otherwise the natural
	 * portrait mapping applies: rotation 90 gives LANDSCAPE and 270 gives REVERSE_LANDSCAPE. A
	 * rotation outside the four values returns savedOrientation.
	 */
	private int computeScreenOrientation(Context context) {
		if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && 
				(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180))	||
					(configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
					(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {

			// natural orientation of the device is landscape
			switch (rotation) {
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_180:
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			case Surface.ROTATION_270:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		} 
			
			// natural orientation of the device is portrait
			switch (rotation) {
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_180:
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_270:
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} 

			return savedOrientation;
	}	

	/**
	 * Cancels the timer, stops sensor updates and releases any orientation lock, so the activity
	 * is not left locked after hiding.
	 */
	private void stopSensors() {
		if (timer != null) {
			timer.cancel();

			timer = null;
		}

		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		
		restoreOrientation();
	}

	@Override
	public void onVisible() {
		registerListeners();
		moveCameraToLocation();
		super.onVisible();

		// The MapView is resumed and paused with the tab's visibility rather than with the
		// fragment's onResume and onPause.
		if (mapView != null) {
			mapView.onResume();
		}

		final FragmentActivity activity = getActivity();
		if (activity != null) {
			// Captured before startSensors, so restoreOrientation can return to it after a lock.
			savedOrientation = activity.getRequestedOrientation();
		}

		windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

		display = windowManager.getDefaultDisplay();

		startSensors();

		refreshRenderer();
	}

	@Override
	public void onHidden() {
		// Sensors stop first, so no orientation update runs against the state torn down below.
		stopSensors();

		unregisterListeners();
		releaseRenderer();

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (map != null) {
			map.clear();
		}
		super.onHidden();
		if (mapView != null) {
			mapView.onPause();
		}

		// With display null, any OrientationUpdate still queued does nothing.
		windowManager = null;
		display = null;
	}

	/**
	 * Redraws the existing overlay on each camera move; does nothing before the overlay is
	 * created.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (renderer != null) {
			renderer.refresh(false);
		}
	}
}
