package app.condition.editor;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
   /**
    * save runs before a(), so the fields are read while the dialog still holds them.
    */
   public void onClick(View v) {
      this.dialog.save();
      this.dialog.a();
   }

   final PositionDialog dialog;

   SaveClickListener(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
