/*
 * Runs on the UI thread: if a display is set, it stores the rotation in MapFragment, recomputes
 * orientation angles and locks or restores orientation.
 */
package app.ui.summary;

class OrientationUpdate implements Runnable {
	final OrientationTask task;

	OrientationUpdate(OrientationTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.mapFragment.display != null) {
			task.mapFragment.rotation = task.mapFragment.display.getRotation();
			
			task.mapFragment.updateOrientation();
			task.mapFragment.adjustOrientation();
		}
	}
}
