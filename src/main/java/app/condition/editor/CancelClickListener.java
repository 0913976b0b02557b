package app.condition.editor;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DatePickerFragment datePickerFragment;

    CancelClickListener(DatePickerFragment datePickerFragment) {
        this.datePickerFragment = datePickerFragment;
    }

    /**
     * Raises cancelled before dismiss(), so a later onDateSet does not apply the picker's date.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        datePickerFragment.cancelled = true;
        datePickerFragment.dismiss();
    }
}
