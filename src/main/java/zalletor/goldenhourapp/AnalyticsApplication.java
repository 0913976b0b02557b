/*
 * Keeps the running Application in a static field, set in onCreate, so that static helpers can
 * reach resources without a Context argument. The tracking and error methods only write to the log
 * under one tag. dpToPx and spToPx read that field, so they work only after onCreate has run.
 */
package zalletor.goldenhourapp;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

/**
 * The application. Its analytics calls stand in for the tracker: they log with android.util.Log.
 */
public class AnalyticsApplication extends Application {

    private static final String TAG = "Analytics";

    private static AnalyticsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static void trackScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void sendEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public static void logError(String message) {
        Log.w(TAG, message);
    }

    public static void reportException(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public static float dpToPx(float dp) {
        // e.g. on a display of density 2, 8 dp gives 16 px; spToPx also applies the user's font
        // scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    private static DisplayMetrics metrics() {
        return instance.getResources().getDisplayMetrics();
    }
}
