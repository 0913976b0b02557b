/*
 * When the keyboard's search action fires in the latitude field, stores the text in the dialog
 * and, if both coordinates parse, starts a lookup for the name and time zone.
 */
package app.condition.editor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LatEditorActionListener implements TextView.OnEditorActionListener {

   @Override
   public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
      boolean result = false;

      if (actionId == EditorInfo.IME_ACTION_SEARCH) {

         /* Update latitude */
         this.dialog.latText = v.getText().toString();
         // This must run before requestTimeZone, which reads the coordinate values that this call
         // has just reparsed.
         this.dialog.updateSaveButton();
         this.dialog.requestTimeZone();
         result = true;
      }
      return result;
   }

   final PositionDialog dialog;

   LatEditorActionListener (PositionDialog dialog) {
      this.dialog = dialog;
   }
}
