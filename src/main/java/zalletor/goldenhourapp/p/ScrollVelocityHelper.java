/*
 * Returns the scroller's current velocity on API 14 and later, and 0 on older platforms.
 */
package zalletor.goldenhourapp.p;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

class ScrollVelocityHelper {

    @TargetApi(14)
    public static float getVelocity(OverScroller scroller) {
        if (Build.VERSION.SDK_INT >= 14) {
            return scroller.getCurrVelocity();
        } else return 0f;
    }
}
