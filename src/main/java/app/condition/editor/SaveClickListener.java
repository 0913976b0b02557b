package app.condition.editor;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
   /**
    * save runs before dismiss(), so the fields are read while the dialog still holds them.
    */
   public void onClick(View v) {
      this.dialog.save();
      this.dialog.dismiss();
   }

   final PositionDialog dialog;

   SaveClickListener(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
