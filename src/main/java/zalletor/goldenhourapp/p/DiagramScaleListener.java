/*
 * Zooms the diagram's time axis with a pinch while the time under the starting focus point stays
 * fixed. onScaleBegin records that time and raises the view's scaling flag, which onScroll checks,
 * and onScaleEnd lowers it.
 */
package zalletor.goldenhourapp.p;

import android.view.ScaleGestureDetector;

class DiagramScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private float lastSpan, lastFocusX;
    private long anchorTime;
    final DiagramView view;

    DiagramScaleListener(DiagramView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.view.scaling = true;
        this.lastSpan = ScaleDetectorCompat.getSpan(detector);
        this.lastFocusX = detector.getFocusX();
        this.anchorTime = this.view.diagram.getTimeAt(this.lastFocusX);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        this.view.scaling = false;
        super.onScaleEnd(detector);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float span = ScaleDetectorCompat.getSpan(detector);
        float focusX = detector.getFocusX();
        float secondsPerPixel = this.view.diagram.getSecondsPerPixel();
        float pixels = Math.abs(this.lastSpan * secondsPerPixel / span);
        // Dividing by the scale factor lowers seconds per pixel as the fingers spread. For
        // example, 60 s/px with a factor of 2 gives 30 s/px, a zoom in, with the anchor time
        // placed at the current focus x.
        float s = secondsPerPixel / detector.getScaleFactor();

        this.view.diagram.zoomAnchored(s, this.anchorTime, focusX);

        this.lastSpan = span;
        this.lastFocusX = focusX;

        return true;
    }
}
