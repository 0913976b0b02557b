/*
 * Shows a solid color swatch framed by a one-pixel border. onSizeChanged builds the outer
 * rectangle inside the padding and an inner one inset by one pixel. onDraw fills the outer
 * rectangle with the border color and then the inner one with the fill color. Only the fill color
 * is kept across state saves.
 */
package zalletor.goldenhourapp.p;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class ExsColorPanel extends View {

    private RectF outerRect, innerRect;

    /**
     * Both are ARGB ints with full alpha: a grey border and a black fill.
     */
    private int borderColor = 0xff6e6e6e, color = 0xff000000;

    private Paint borderPaint, colorPaint;

    public ExsColorPanel(Context context) {
        this(context, null);
    }

    public ExsColorPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExsColorPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    private void initPaints() {
        this.borderPaint = new Paint();
        this.colorPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF inner = this.innerRect;

        this.borderPaint.setColor(this.borderColor);
        // Order matters: the border fill covers the whole outer area, and the inner fill painted
        // after it leaves only a one-pixel ring of border visible.
        canvas.drawRect(this.outerRect, this.borderPaint);

        this.colorPaint.setColor(this.color);
        canvas.drawRect(inner, this.colorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, whatever the measure mode.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Padding is read at each size change. For example, a 100 by 50 view with no padding gives
        // an outer rectangle of 0,0 to 100,50 and an inner one of 1,1 to 99,49.
        this.outerRect = new RectF();
        this.outerRect.left = this.getPaddingLeft();
        this.outerRect.right = w - this.getPaddingRight();
        this.outerRect.top = this.getPaddingTop();
        this.outerRect.bottom = h - this.getPaddingBottom();

        this.computeInnerRect();
    }

    private void computeInnerRect() {
        RectF outer = this.outerRect;

        float left = outer.left + 1;
        float top = outer.top + 1;
        float bottom = outer.bottom - 1;
        float right = outer.right - 1;

        this.innerRect = new RectF(left, top, right, bottom);
    }

    public void setColor(int color) {
        this.color = color;
        this.invalidate();
    }

    public int getColor() {
        return this.color;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.invalidate();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("color", this.getColor());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // setColor also invalidates, so the restored fill is redrawn.
            this.setColor(bundle.getInt("color"));
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
