/*
 * Builds Toast objects whose view is inflated from a layout resource, and lets cancel dismiss the
 * toast currently held in toastRef, if the soft reference has not been cleared.
 */
package app.melvilin.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public abstract class ToastHelper {

	/**
	 * Soft, so a held toast can be reclaimed under memory pressure; volatile, so a reference
	 * replaced on one thread is visible to cancel on another.
	 */
	protected volatile SoftReference toastRef = new SoftReference(null);

	/**
	 * Returns null when no inflater service is available, leaving the toast without a view.
	 */
	private static View inflateView(Context context, int resId) {
		View view = null;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null){
			view = inflater.inflate(resId,null);
		}
		return view;
	}

	/**
	 * The toast is built on the application context, so it does not hold on to the calling
	 * component.
	 */
	protected static Toast makeToast(final Context context, final int resId) {
		Toast toast = null;
			toast = new Toast(context.getApplicationContext());
			toast.setView(inflateView(context,resId));
		return toast;
	}

	public void cancel() {
		Toast toast = (Toast)toastRef.get();
		if (toast != null) {
			toast.cancel();
		}
	}
}
