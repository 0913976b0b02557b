package app.condition.editor;

import android.content.DialogInterface;

import zalletor.goldenhourapp.MainActivity;

import org.a.a.b_2;

class NowClickListener implements DialogInterface.OnClickListener {
    final DatePickerFragment datePickerFragment;

    NowClickListener(DatePickerFragment datePickerFragment) {
        this.datePickerFragment = datePickerFragment;
    }

    /**
     * Sets the current instant instead of a picked date. cancelled is raised first so onDateSet
     * cannot overwrite it. The host activity must be a MainActivity.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        datePickerFragment.cancelled = true;
        MainActivity mainActivity = (MainActivity)datePickerFragment.k();
        mainActivity.locationHelper.setDateTimeMillis(new b_2().c());
        datePickerFragment.a();
    }
}
