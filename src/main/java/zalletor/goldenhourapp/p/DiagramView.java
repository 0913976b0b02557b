/*
 * Hosts the diagram drawn by DiagramRenderer and routes touch input to it. Each touch event goes
 * to a scale detector and a gesture detector, whose listeners share this view's package fields:
 * the renderer, the scroller, the edge glows, the toasts and the scaling flag. A fling runs on the
 * OverScroller, and computeScroll feeds each frame's change in scroller position to the renderer
 * as a pixel scroll. Saved state wraps the superclass state and the renderer's state in one
 * Bundle.
 */
package zalletor.goldenhourapp.p;

import app.solvitix.view.ConditionToast;
import app.solvitix.view.DiagramRenderer;
import app.solvitix.view.WeatherToast;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

public class DiagramView extends View {

    DiagramRenderer diagram;

    EdgeEffectCompat horizontalEdge, verticalEdge;

    /**
     * Set when a drag pulls an edge glow, and cleared by resetEdgeEffects.
     */
    boolean edgeActive = false;

    OverScroller scroller;

    /**
     * True between the scale listener's begin and end. While it is set, drags record no horizontal
     * edge pull.
     */
    boolean scaling = false;

    /**
     * True while a pointer is down. onDraw combines it with a running fling to decide the
     * renderer's second argument.
     */
    private boolean touching = false;

    public DiagramRenderer getDiagram() {
        return this.diagram;
    }

    WeatherToast weatherToast = new WeatherToast();

    ConditionToast conditionToast = new ConditionToast();

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener =
            new DiagramScaleListener(this);

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new DiagramGestureListener(this);

    private ScaleGestureDetector scaleDetector;

    private GestureDetectorCompat gestureDetector;

    /**
     * Scroller position already applied to the renderer. Each fling starts it from 0.
     */
    private int scrollOffset;

    public DiagramView(Context context) {
        this (context, null, 0);
    }

    public DiagramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initDiagram();
        this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
        this.gestureDetector = new GestureDetectorCompat(context, this.gestureListener);
        this.scroller = new OverScroller(context);

        // Create edge effects
        this.horizontalEdge = new EdgeEffectCompat(context);
        this.verticalEdge = new EdgeEffectCompat(context);
    }

    private void initDiagram() {
        this.diagram = new DiagramRenderer(this);
        this.setDrawingCacheEnabled(false);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The renderer restores from the same bundle before the superclass gets its nested
            // state.
            this.diagram.restoreState(bundle);

            Parcelable superState = bundle.getParcelable("instanceState");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", superState);

        this.diagram.saveState(bundle);
        return bundle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The renderer's second argument is true only when no finger is down and no fling is
        // running.
        boolean animating = this.touching || !this.scroller.isFinished();
        this.diagram.draw(canvas, !animating, this.horizontalEdge, this.verticalEdge);
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so pointer-up matches for any finger. Every other
        // action, including moves and secondary downs, marks the view as touched.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                this.touching = false;
                ViewCompat.postInvalidateOnAnimation(this);
                break;
            default:
                this.touching = true;
        }

        boolean handled = this.scaleDetector.onTouchEvent(event);
        // The scale detector's result is taken first so that short-circuiting never skips the
        // gesture detector, which must see every event.
        handled = this.gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.diagram.requestRelayout();
    }

    final void fling(int velocityX, int velocityY) {
        this.resetEdgeEffects();
        this.scroller.forceFinished(true);
        this.scrollOffset = 0;
        // Limits the fling to three view widths either way. For example, a 1080 px wide view
        // allows -3240 to 3240.
        int maxX = this.getWidth() * 3;

        this.weatherToast.cancel();
        this.conditionToast.cancel();
        this.scroller.fling(this.scrollOffset, 0, velocityX, 0, -maxX, maxX, 0, 0, 0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    final void scheduleRedraw() {
        ViewCompat.postInvalidateOnAnimation(this);
    }

    final void resetEdgeEffects() {
        this.edgeActive = false;
        this.horizontalEdge.onRelease();
        this.verticalEdge.onRelease();
    }

    public void resetView() {
        this.diagram.saveAxisPosition();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        boolean needsInvalidate = false;

        if (this.scroller.computeScrollOffset()) {
            int currX = this.scroller.getCurrX();
            // Only the change since the last frame is scrolled. For example, positions 120 then
            // 150 scroll 120 pixels and then 30 pixels.
            int steps = currX - this.scrollOffset;

            this.diagram.scrollByPixels(steps);

            this.scrollOffset = currX;
            needsInvalidate = true;
        }

        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void clearState() {
        this.weatherToast.cancel();
        this.conditionToast.cancel();
    }
}
