/*
 * When the search action fires in the name field, hands the typed name to the dialog, which shows
 * its busy state and restarts the name lookup loader.
 */
package app.condition.editor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class NameEditorActionListener implements TextView.OnEditorActionListener {

   @Override
   public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
      boolean result = false;
      // Returning true only for this action leaves every other action to default handling.
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         this.dialog.applyPlaceName(v.getText().toString());
         result = true;
      }
      return result;
   }

   final PositionDialog dialog;

   NameEditorActionListener (PositionDialog dialog) {
      this.dialog = dialog;
   }
}
