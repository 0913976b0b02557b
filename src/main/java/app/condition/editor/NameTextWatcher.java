/*
 * Re-validates the save button when the user changes the place name.
 */
package app.condition.editor;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Unlike the coordinate watchers, this never stores the text, so nameText keeps the last
      // value set through setNameText.
      if (this.dialog.suppressCount == 0 && !dialog.nameText.equals(s.toString())) {
         this.dialog.updateSaveButton();
      }
   }
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
   public void afterTextChanged(Editable s) {}

   final PositionDialog dialog;

   NameTextWatcher(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
