/*
 * Date-picker dialog that starts at the year, month and day passed to newInstance and writes the
 * chosen date into MainActivity.locationHelper. Cancel and "now" buttons replace the defaults and
 * set the cancelled flag before dismissing, so onDateSet ignores the picker's date. The chosen
 * date keeps the current time of day and goes through DiagramRenderer.clampToLimit before it
 * reaches setDate.
 */
package app.condition.editor;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import app.solvitix.view.DiagramRenderer;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;

import java.util.Calendar;

import org.joda.time.DateTime;

public  class DatePickerFragment extends android.support.v4.app.DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * These fields are 0 when no arguments are set. month is zero-based, as DatePickerDialog
     * expects.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Package-visible so CancelClickListener and NowClickListener can set it.
     */
    boolean cancelled  = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DatePickerDialog result = new DatePickerDialog(getActivity(), this, year, month, day);
        result.setCancelable(true);
        applyFirstDayOfWeek(result);
        // Replaces the default negative button so that cancelling also sets the cancelled flag.
        result.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel),
                new CancelClickListener(this));
        result.setButton(DatePickerDialog.BUTTON_NEUTRAL, getResources().getString(StringIds.label_now_timestamp),
                new NowClickListener(this));
        AnalyticsApplication.trackScreen("Datanga Vyburga");

        return result;
    }

    @SuppressLint("NewApi")
    private void applyFirstDayOfWeek(DatePickerDialog result) {
        // The first day of the week is applied only on API levels HONEYCOMB_MR1 through M
        // inclusive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ||
                Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return; // Not supported version
        }

        final Calendar calendar  = Calendar.getInstance() ;
        // Uses the first day of the week for the device's default locale.
        result.getDatePicker().getCalendarView().setFirstDayOfWeek(calendar.getFirstDayOfWeek());
    }

    /**
     * The values travel in the arguments Bundle, which is kept when the fragment is re-created.
     * onCreate reads them back.
     */
    public static DatePickerFragment newInstance(int y, int m, int d) {
        DatePickerFragment result = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", y);
        args.putInt("month", m);
        args.putInt("day", d);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if(args != null) {
            year = args.getInt("year");
            month = args.getInt("month");
            day = args.getInt("day");
        }

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if(!cancelled) {
            DateTime time = new DateTime();
            // The picker's month is zero-based and Joda's is one-based. For example, picker month
            // 0 becomes January (1). The time of day comes from new DateTime(), which is the
            // current instant.
            time = time.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(dayOfMonth);
            // The date is converted to millis and rebuilt as a DateTime, so setDate gets its fields
            // from that instant.
            long dateTime = DiagramRenderer.clampToLimit(getActivity(), time, true);
            MainActivity mainActivity = (MainActivity)getActivity();
            DateTime localTime = new DateTime(dateTime);
            // Joda's getMonthOfYear is one-based, so setDate receives 1 to 12.
            mainActivity.locationHelper.setDate(localTime.getYear(), localTime.getMonthOfYear(),
                    localTime.getDayOfMonth());
        }
    }
}
