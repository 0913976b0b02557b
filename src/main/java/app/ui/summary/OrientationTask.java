/*
 * On each timer tick, posts an OrientationUpdate to the activity's UI thread, because
 * java.util.Timer runs its tasks on its own background thread.
 */
package app.ui.summary;

import android.support.v4.app.FragmentActivity;

import java.util.TimerTask;

class OrientationTask extends TimerTask {
	final MapFragment mapFragment;
	
	private final FragmentActivity activity;

	OrientationTask(MapFragment mapFragment, FragmentActivity activity) {
		this.mapFragment = mapFragment;
		this.activity = activity;
	}

	@Override
	public void run() {
		// correct current orientation and use sensors data
		activity.runOnUiThread(new OrientationUpdate(this));
	}
}
