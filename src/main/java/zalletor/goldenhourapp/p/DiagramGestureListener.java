/*
 * Turns taps, drags and flings on the diagram view into actions on its renderer and toasts. A tap
 * on the overlay opens the weather source dialog, and a tap on an overlay label shows a weather
 * toast for the tapped time. onDown stops any running fling and decides, once per touch, whether
 * the gesture may move the axis vertically. onScroll then pans the diagram, moves the axis when
 * allowed and pulls the edge glows. Flings go to the view's scroller.
 */
package zalletor.goldenhourapp.p;

import app.condition.editor.WeatherSourceDialog;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.MainActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DiagramGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Set in onDown from the height where the touch starts, and read by onScroll for the rest of
     * that gesture.
     */
    private boolean verticalDrag = false;

    final DiagramView view;

    DiagramGestureListener(DiagramView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (event != null) {
            float x = event.getX(), y = event.getY();
            MainActivity activity;

            if (this.view.diagram.isOverlayHit(x, y)) {
                activity = (MainActivity) this.view.getContext();

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Any dialog already shown under the same tag is removed in the same transaction,
                // so repeated taps leave a single dialog. Adding to the back stack lets Back undo
                // the show.
                Fragment prev = fragmentManager.findFragmentByTag("sjshdgahajasdfgsdfg");

                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);

                WeatherSourceDialog dialog = new WeatherSourceDialog();
                dialog.show(transaction, "sjshdgahajasdfgsdfg");

                return true;
            }

            if (this.view.diagram.isOverlayLabelHit(x, y)) {
                TapTarget target = this.view.diagram.getTapTarget(x);

                // A toast appears only when the target, weather and time are all non-null. Otherwise
                // the tap falls through.
                if (target != null && target.weather != null && target.time != null) {
                    this.view.weatherToast.cancel();

                    this.view.weatherToast.createToast(
                            this.view.getContext(),
                            target.weather,
                            target.time,
                            target.daytime,
                            target.temperatureUnit).show();

                    AnalyticsApplication.sendEvent("Openrat", "Wender", "INFANIA");
                    return true;
                }
            }
        }

        // Reached for a null event, for a tap outside both hit areas, or for a label tap without
        // complete data.
        return super.onSingleTapUp(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // A new touch stops any fling and clears edge glows. Vertical dragging is decided once per
        // gesture, from whether it starts below getEighteenDegreeY.
        this.view.resetEdgeEffects();
        this.view.scroller.forceFinished(true);

        this.verticalDrag = event.getY() > this.view.diagram.getEighteenDegreeY();

        ViewCompat.postInvalidateOnAnimation(this.view);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Double taps are consumed with no action.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the last move with its sign reversed, so negating it gives the finger's own
        // movement, rounded for scrollByPixels.
        int dx = Math.round(-distanceX);
        float dy = -distanceY;
        boolean horizontalPull = false, verticalPull = false;

        // While a pinch runs, no horizontal pull is recorded. A step that limitPixels reduces to 0
        // marks the diagram as being against its horizontal limit.
        if (!this.view.scaling && Math.round(dx) != 0)
            horizontalPull = this.view.diagram.limitPixels(dx, false) == 0;

        this.view.weatherToast.cancel();
        this.view.conditionToast.cancel();

        this.view.diagram.scrollByPixels(dx);

        // A move counts as vertical only when its vertical part is more than four times its
        // horizontal part. For example, dx 3 and dy 20 gives 3 < 5, so the move is vertical.
        boolean mostlyVertical = Math.abs(dx) < Math.abs(dy / 4f);

        if (!this.view.diagram.isShowOverlayTimes() && mostlyVertical) {
            verticalPull = true;
        }

        if (this.verticalDrag && mostlyVertical) {
            this.view.diagram.moveAxisBy(dy);
        }

        this.view.scheduleRedraw();

        // Glows are pulled only for a leftward step (dx < 0) or an upward one (dy < 0). The pull
        // is the raw distance as a fraction of the view's width or height, and edgeActive stays
        // set until resetEdgeEffects.
        if (horizontalPull && dx < 0) {
            this.view.horizontalEdge.onPull(
                    Math.abs(distanceX) / this.view.getWidth());

            this.view.edgeActive = true;
        }

        if (verticalPull && dy < 0) {
            this.view.verticalEdge.onPull(
                    Math.abs(distanceY) / this.view.getHeight());

            this.view.edgeActive = true;
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The vertical velocity is dropped, so a fling only scrolls horizontally.
        this.view.fling((int) velocityX, 0);
        return true;
    }
}
