package app.condition.editor;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
   /**
    * Unlike SaveClickListener, this never calls save before a(), so no edits are stored.
    */
   public void onClick(View v) {
      this.dialog.a();
   }

   final PositionDialog dialog;

   CancelClickListener2(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
