/*
 * Returns the pinch span: its horizontal part on API 11 and later, and the full span before that.
 */
package zalletor.goldenhourapp.p;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

class ScaleDetectorCompat {

    @TargetApi(11)
    public static float getSpan(ScaleGestureDetector detector) {
        if (Build.VERSION.SDK_INT >= 11) {
            return detector.getCurrentSpanX();
        } else {
            return detector.getCurrentSpan();
        }
    }
}
