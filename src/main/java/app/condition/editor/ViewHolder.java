/*
 * Caches a time-zone row's two TextViews in the row's tag.
 */
package app.condition.editor;

import android.widget.TextView;

class ViewHolder {
    TextView offsetView;
    TextView labelView;
}
