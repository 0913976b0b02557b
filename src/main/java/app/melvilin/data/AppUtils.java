/*
 * Stateless static helpers for dates, drawing, units, device data and analytics; nothing here
 * keeps state between calls.
 */
package app.melvilin.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Calendar;

import org.joda.time.DateTime;

import zalletor.goldenhourapp.AnalyticsApplication;

/**
 * Small helpers shared by the app's areas.
 */
public class AppUtils {

    /**
     * True when both fall on the same local calendar day, each read in its own zone.
     */
    public static boolean isSameDayInstant(DateTime first, DateTime second) {
        // Each DateTime is converted in its own zone: 23:30 UTC and 00:30 the next day at UTC+1
        // are the same instant, yet this gives false.
        return first.toLocalDate().equals(second.toLocalDate());
    }

    /**
     * True when both fall in the same local minute of the same day.
     */
    public static boolean isSameMinute(DateTime first, DateTime second) {
        // getMinuteOfDay runs from 0 to 1439, so on the same date this also matches hour and
        // minute; seconds are ignored.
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
        // The stroke is centred on the glyph edge: text size 36 gives a 6 px stroke with 3 px
        // showing around the letters.
        paint.setStrokeWidth(textSize / 6);
        paint.setColor(outlineColor);
        canvas.drawText(text, x, y, paint);
        // The outline is drawn first and the fill second, so the fill covers the stroke's inner
        // half; the other order would paint the outline over the letters.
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
            // Falls back to 0, so callers need no exception handling.
            return 0;
        }
    }

    /**
     * True when both calendars show the same year and day of the year, each in its own zone.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Analytics name of the main pager's page: 0 summary, 1 diagram, 2 map.
     */
    public static String getScreenLabel(int page) {
        switch (page) {
            case 0: return "Summary";
            case 1: return "Diagram";
            case 2: return "Map";
            // Unknown pages still get a label, e.g. 3 gives "Page 3".
            default: return "Page " + page;
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static float dpToPixels(Context context, float dp) {
        // Density is pixels per dp: 16 dp at density 2.0 is 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A distance in meters in the given unit: feet for MILES, meters otherwise.
     */
    public static float convertDistance(float meters, DistanceUnit unit) {
        // There are 3.28084 feet per meter, so 100 m gives 328.084. Every unit other than MILES
        // returns the meters unchanged.
        return unit == DistanceUnit.MILES ? meters * 3.28084f : meters;
    }

    /**
     * Analytics for a change of the weather source, from the old value to the new one.
     */
    public static void logEvent(String oldSource, String newSource) {
        AnalyticsApplication.sendEvent("Wender", oldSource, newSource);
    }
}
