/*
 * Applies the picked color on OK. The fragment found under the editor's tag is cast to
 * ConditionEditorFragment and its panel receives the new color. The dialog closes even when no
 * editor is found.
 */
package app.condition.editor;

import android.support.v4.app.Fragment;
import android.view.View;

import zalletor.goldenhourapp.p.ExsColorPanel;

class ApplyClickListener implements View.OnClickListener {
	final ColorPickerDialog owner;

	ApplyClickListener(ColorPickerDialog dialog) {
		owner = dialog;
	}

	public void onClick(View view) {
		Fragment fragment = owner.getActivity().getSupportFragmentManager().findFragmentByTag("zhgjsahsandfmdsh");
		if (fragment != null) {
			ExsColorPanel panel = ((ConditionEditorFragment) fragment)
					.getColorPanel();
			if (panel != null)
				panel.setColor(owner.newColorPanel.getColor());
		}
		owner.dismiss();
	}
}
