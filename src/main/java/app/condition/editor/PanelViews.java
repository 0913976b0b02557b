/*
 * Holds an ExsColorPanel with its label and value text views.
 */
package app.condition.editor;

import android.widget.TextView;

import zalletor.goldenhourapp.p.ExsColorPanel;

class PanelViews {
    ExsColorPanel panel;
    TextView labelView;
    TextView valueView;
}
