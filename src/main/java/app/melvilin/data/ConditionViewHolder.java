/*
 * Has no methods; every field is package-visible and written directly by the code that binds
 * tiles. rowPosition keeps a row index beside the views.
 */
package app.melvilin.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalletor.goldenhourapp.p.ExsColorPanel;

/**
 * Holds a condition tile's views, so a recycled tile skips findViewById.
 */
class ConditionViewHolder {
    LinearLayout progressBar;
    View itemLayout;
    ExsColorPanel colorPanel;
    ImageView warningImage;
    TextView headerText;
    TextView captionText;
    TextView dayOfWeekText;
    TextView descText;
    TextView beforeText;
    TextView dateText;
    TextView lastingText;
    int rowPosition;
}
