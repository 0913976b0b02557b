/*
 * Copies user edits of the longitude text into the dialog's cache and re-validates the save
 * button.
 */
package app.condition.editor;

import android.text.Editable;
import android.text.TextWatcher;

class LonTextWatcher implements TextWatcher {
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Text equal to the cache comes from setLonText, which fills the cache before setting the
      // text, so it is ignored.
      if (this.dialog.suppressCount == 0 && !dialog.lonText.equals(s.toString())) {
         this.dialog.lonText = s.toString();
         this.dialog.updateSaveButton();
      }
   }
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
   public void afterTextChanged(Editable s) {
   }

   final PositionDialog dialog;

   LonTextWatcher(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
