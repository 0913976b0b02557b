package app.melvilin.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.joda.time.DateTime;

/**
 * Small helpers shared by the app's areas.
 */
public class AppUtils {

    /**
     * True when both fall on the same local calendar day, each read in its own zone.
     */
    public static boolean isSameDayInstant(DateTime first, DateTime second) {
        return first.toLocalDate().equals(second.toLocalDate());
    }

    /**
     * True when both fall in the same local minute of the same day.
     */
    public static boolean isSameMinute(DateTime first, DateTime second) {
        return isSameDayInstant(first, second) && first.getMinuteOfDay() == second.getMinuteOfDay();
    }

    /**
     * Draws text with its baseline at (x, y) in color over a stroke of outlineColor a sixth of the
     * text size wide, so it reads on any background.
     */
    public static void drawOutlinedText(Canvas canvas, String text, float x, float y, int color,
            int outlineColor, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(textSize / 6);
        paint.setColor(outlineColor);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * The installed versionCode of this app, 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
