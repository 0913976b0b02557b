/*
 * Waits for a layout pass in which the map view exists, copies the view's width and height into
 * MapFragment, and calls refreshRenderer, which needs a positive size. It then removes itself so
 * it runs once, picking the removal method by API level.
 */
package app.ui.summary;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MapFragment mapFragment;

	LayoutSizeListener(MapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		if (mapFragment.mapView != null) {
			mapFragment.width = mapFragment.mapView.getWidth();
			mapFragment.height = mapFragment.mapView.getHeight();

			mapFragment.refreshRenderer();

			final ViewTreeObserver obs = mapFragment.mapView.getViewTreeObserver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				obs.removeOnGlobalLayoutListener(this);
			} else {
				obs.removeGlobalOnLayoutListener(this);
			}
		}
	}
}
