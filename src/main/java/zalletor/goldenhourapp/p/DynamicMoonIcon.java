/*
 * Draws one moon phase icon through DiagramRenderer.drawMoonPhase, deep blue for the shadow and
 * white for the lit part. setPosition stores the latitude and phase angle and redraws. Both values
 * survive state saves in a Bundle next to the superclass state, and the drawing size is recomputed
 * on each size change.
 */
package zalletor.goldenhourapp.p;

import app.solvitix.view.DiagramRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class DynamicMoonIcon extends View {

    private float latitude = 0f, phaseAngle = 0f;

    /**
     * Inset in pixels from the left and top edges, also subtracted twice from the drawing size.
     */
    private int padding = 7;

    private int viewWidth, viewHeight, radius;

    private Paint shadowPaint, litPaint;

    public DynamicMoonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    public DynamicMoonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    public DynamicMoonIcon(Context context) {
        super(context);
        this.initPaints();
    }

    private void initPaints() {
        this.shadowPaint = new Paint();
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setColor(DiagramRenderer.COLOR_DEEP_BLUE);

        this.litPaint = new Paint();
        this.litPaint.setAntiAlias(true);
        this.litPaint.setStyle(Paint.Style.FILL);
        this.litPaint.setColor(DiagramRenderer.COLOR_WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws at the padding offset with the radius from onSizeChanged. Before the first size
        // change, radius is 0.
        DiagramRenderer.drawMoonPhase(canvas, this.shadowPaint, this.litPaint,
                this.padding, this.padding,
                this.radius, this.phaseAngle, this.latitude,
                0, 0);
    }

    public void setPosition(float latitude, float phaseAngle) {
        this.latitude = latitude;
        this.phaseAngle = phaseAngle;
        this.invalidate();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // Bundle.getFloat returns 0 for a missing key, so a bundle without these entries
            // resets both values to 0.
            this.latitude = bundle.getFloat("lat");
            this.phaseAngle = bundle.getFloat("pa");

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
        bundle.putFloat("lat", this.latitude);
        bundle.putFloat("pa", this.phaseAngle);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // The smaller side less both paddings. For example, a 100 by 80 view gives 80 - 14 = 66.
        this.radius = Math.min(this.viewWidth, this.viewHeight) - this.padding * 2;

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
