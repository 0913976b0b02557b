/*
 * A weak-context handler that also keeps a direct reference to the main activity.
 */
package zalletor.goldenhourapp;

import android.content.Context;

class ActivityHandler extends WeakContextHandler {
    final MainActivity mainActivity;

    ActivityHandler(MainActivity mainActivity, Context context) {
        super(context);
        this.mainActivity = mainActivity;
    }
}
