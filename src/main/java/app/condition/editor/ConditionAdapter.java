/*
 * Supplies list rows for the scenarios in a ConditionCache. Each row shows the scenario's name,
 * its color on a panel view and one of four visibility labels. The labels are read from string
 * resources once in the constructor, so getView only has to pick one. Rows are recycled: a row is
 * inflated only when convertView is null, and its three child views are kept in a PanelViews
 * holder set as the view's tag.
 */
package app.condition.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.condition.ConditionCache;
import app.condition.Scenario;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.p.ExsColorPanel;

class ConditionAdapter extends ArrayAdapter<Scenario> {
    final ConditionsFragment owner;

    private ConditionCache conditions;
    private LayoutInflater inflater;
    private String notVisibleLabel;
    private String visibleOnBothLabel;
    private String visibleOnSummaryLabel;
    private String visibleOnDiagramLabel;

    public ConditionAdapter(ConditionsFragment owner, Context context, ConditionCache conditions) {
        super(context, 0, conditions.getConditions());

        this.owner = owner;

        this.conditions  = conditions;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notVisibleLabel = context.getResources().getString(StringIds.label_not_visible);
        visibleOnBothLabel = context.getResources().getString(StringIds.label_visible_on_both);
        visibleOnSummaryLabel = context.getResources().getString(StringIds.label_visible_on_summary);
        visibleOnDiagramLabel = context.getResources().getString(StringIds.label_visible_on_diagram);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PanelViews views;

        if (convertView == null) {
            convertView = inflater.inflate(Layout.condition_list_item, null);

            views = new PanelViews();
            views.labelView = (TextView)convertView.findViewById(android.R.id.text1);
            views.valueView = (TextView)convertView.findViewById(android.R.id.text2);
            views.panel = (ExsColorPanel)convertView.findViewById(Id.conditionColorPanelView);

            convertView.setTag(views);
        }
        else {
            // A recycled row already carries the holder set when it was first inflated, so the
            // findViewById lookups are not repeated.
            views = (PanelViews)convertView.getTag();
        }

        // Reads the scenario from the cache by row position rather than through
        // ArrayAdapter.getItem.
        Scenario condition = this.conditions.getCondition(position);
        views.labelView.setText(condition.getName());
        views.panel.setColor(condition.getColor());

        // A disabled scenario always falls through to the not-visible label. For example, enabled
        // with only showSummary set gives the summary label, while disabled with both flags set
        // gives not visible.
        if (condition.isEnabled() && condition.isShowDiagram() && condition.isShowSummary()) {
            views.valueView.setText(visibleOnBothLabel);
        }
        else if (condition.isEnabled() && condition.isShowDiagram()) {
            views.valueView.setText(visibleOnDiagramLabel);
        }
        else if (condition.isEnabled() && condition.isShowSummary()) {
            views.valueView.setText(visibleOnSummaryLabel);
        }
        else {
            views.valueView.setText(notVisibleLabel);
        }

        return convertView;
    }
}
