/*
 * Copies user edits of the latitude text into the dialog's cache and re-validates the save button.
 */
package app.condition.editor;

import android.text.Editable;
import android.text.TextWatcher;

class LatTextWatcher implements TextWatcher {
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Text equal to the cache comes from setLatText, which fills the cache before setting the
      // text, so it is ignored.
      if (this.dialog.suppressCount == 0 && !dialog.latText.equals(s.toString())) {
         this.dialog.latText = s.toString();
         this.dialog.updateSaveButton();
      }
   }
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
   public void afterTextChanged(Editable s) {}

   final PositionDialog dialog;

   LatTextWatcher(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
