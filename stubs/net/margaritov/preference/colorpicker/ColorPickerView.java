/*
 * Unlike the library's view, this one has no alpha slider.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the colour-picker library's ColorPickerView: a saturation/value square for the
 * current hue with a hue bar beside it. Touching either picks an opaque colour and tells the
 * listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float[] hsv = new float[] { 0, 0, 0 };
    private OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final RectF hueBar = new RectF();
    private boolean touchingHue;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        // Alpha is dropped, so getColor always returns an opaque colour, while the real view keeps
        // the alpha of the colour it is given.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** As wide as offered, and as high as the saturation/value square is wide. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w - w * 3 / 16, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float bar = w / 8f;
        square.set(0, 0, w - bar * 1.5f, h);
        hueBar.set(w - bar, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int hue = Color.HSVToColor(new float[] { hsv[0], 1, 1 });
        Shader value = new LinearGradient(0, square.top, 0, square.bottom, Color.WHITE,
                Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, hue,
                Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(square, paint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] { 360 - i * 60, 1, 1 });
        }
        paint.setShader(new LinearGradient(0, hueBar.top, 0, hueBar.bottom, hues, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(hueBar, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(square.left + hsv[1] * square.width(),
                square.top + (1 - hsv[2]) * square.height(), square.width() / 30, paint);
        float y = hueBar.top + (1 - hsv[0] / 360) * hueBar.height();
        canvas.drawLine(hueBar.left, y, hueBar.right, y, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingHue = x >= hueBar.left;
        }
        if (touchingHue) {
            hsv[0] = 360 * (1 - clamp((y - hueBar.top) / hueBar.height()));
        } else {
            hsv[1] = clamp((x - square.left) / square.width());
            hsv[2] = 1 - clamp((y - square.top) / square.height());
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0, Math.min(1, f));
    }
}
