package app.condition.editor;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
   public void onClick(View v) {
      // Shared click handler for AboutDialog; every click simply forwards to dismiss().
      this.host.dismiss();
   }

   final AboutDialog host;

   DialogClickListener(AboutDialog host) {
      this.host = host;
   }
}
