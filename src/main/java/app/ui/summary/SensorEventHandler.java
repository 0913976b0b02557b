/*
 * Copies the first three values of accelerometer and magnetic field events into MapFragment's
 * arrays and records each sensor's accuracy by comparing the sensor object with the fragment's.
 * Events of other types are ignored.
 */
package app.ui.summary;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class SensorEventHandler implements SensorEventListener {
	final MapFragment mapFragment;

	SensorEventHandler(MapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (sensor == mapFragment.accelerometer) {
			mapFragment.accelerometerAccuracy = accuracy;
		} else if (sensor == mapFragment.magnetometer) {
			mapFragment.magnetometerAccuracy = accuracy;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Values are copied element by element, since the framework may reuse the event's
			// array.
			for (int i = 0; i < 3; i++) {
				mapFragment.accelerometerValues[i] = event.values[i];
			}
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			for (int i = 0; i < 3; i++) {
				mapFragment.magnetometerValues[i] = event.values[i];
			}
			break;
		}
	}
}
