/*
 * Handles messages on its creating thread's looper while holding the context only weakly, so a
 * queued message does not keep that context alive; messages arriving after it is collected are
 * dropped.
 */
package zalletor.goldenhourapp;

import app.condition.editor.AdsDialogFragment;
import app.weather.WeatherManager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

class WeakContextHandler extends Handler {
    private final WeakReference activity;

    public WeakContextHandler(Context activity) {
        this.activity = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final Context context = (Context) activity.get();
        if (context != null) {
            // Message 1 shows the ads dialog only when the stored weather source, defaulting to
            // OWM, is not a free one; the context must be a MainActivity for the cast.
            switch (msg.what) {
                case (1) : {
                    if (!WeatherManager.isFreeSource(
                            PreferenceManager.getDefaultSharedPreferences(context).getString("weatherSource",
                                    "OWM"))) {

                        AdsDialogFragment.show(StringIds.ads_text_eval,
                                ((MainActivity) context).getSupportFragmentManager());
                    }
                }
            break;
            }
        }
    }

}
