/*
 * When the keyboard's search action fires in the longitude field, stores the text in the dialog
 * and, if both coordinates parse, starts a lookup for the name and time zone.
 */
package app.condition.editor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LonEditorActionListener implements TextView.OnEditorActionListener {

   @Override
   public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
      boolean result = false;
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         this.dialog.lonText = v.getText().toString();
         // This must run before requestTimeZone, which reads the coordinate values that this call
         // has just reparsed.
         this.dialog.updateSaveButton();
         this.dialog.requestTimeZone();
         result = true;
      }
      return result;
   }

   final PositionDialog dialog;

   LonEditorActionListener (PositionDialog dialog) {
      this.dialog = dialog;
   }
}
