/*
 * Neutral "now" button of the date picker. It marks the fragment cancelled so onDateSet ignores
 * the picker's date, sets locationHelper to the current instant, and dismisses.
 */
package app.condition.editor;

import android.content.DialogInterface;

import zalletor.goldenhourapp.MainActivity;

import org.joda.time.DateTime;

class NowClickListener implements DialogInterface.OnClickListener {
    final DatePickerFragment datePickerFragment;

    NowClickListener(DatePickerFragment datePickerFragment) {
        this.datePickerFragment = datePickerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        datePickerFragment.cancelled = true;
        MainActivity mainActivity = (MainActivity)datePickerFragment.getActivity();
        mainActivity.locationHelper.setDateTimeMillis(new DateTime().getMillis());
        datePickerFragment.dismiss();
    }
}
