/*
 * Cancel button handler for a PositionDialog; it only closes the dialog it was built with.
 */
package app.condition.editor;

import android.view.View;

class PositionCancelClickListener implements View.OnClickListener {
   /**
    * Unlike SaveClickListener, this never calls save before dismiss(), so no edits are stored.
    */
   public void onClick(View v) {
      this.dialog.dismiss();
   }

   /**
    * Set once by the constructor.
    */
   final PositionDialog dialog;

   PositionCancelClickListener(PositionDialog dialog) {
      this.dialog = dialog;
   }
}
