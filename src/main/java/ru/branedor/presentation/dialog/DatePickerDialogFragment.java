/*
 * Asks for a date with a picker capped at the same day six years back, and hands the pick to the
 * fragment that opened it. showDialog passes an optional preselected Date in the arguments.
 * onCreateDialog opens on that date or, if there is none, on the cap itself. onDateSet builds a
 * Calendar from the chosen day and calls the target, which must implement DateSelectedListener.
 */
package ru.branedor.presentation.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    public static final String TAG = DatePickerDialogFragment.class.getSimpleName();

    public interface DateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    public static void showDialog(Fragment fragment, Date checked) {
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        Bundle bundle = new Bundle();
        if (checked != null) {
            bundle.putSerializable("date", checked);
        }
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        if (getArguments().containsKey("date")) {
            calendar.setTime((Date)getArguments().getSerializable("date"));
        } else {
            // Only the year moves back, keeping today's month and day, so year Y becomes Y-6; from
            // a leap day the lenient calendar lands on the first of March when Y-6 is not a leap
            // year.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 6);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // Latest selectable date is six years ago
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 6);
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current moment, so the result keeps the current time of day; only the
        // year, the zero-based month as the picker gives it, and the day are replaced.
        Calendar selected = Calendar.getInstance();
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, monthOfYear);
        selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        ((DateSelectedListener) getTargetFragment()).onDateSelected(selected);
    }

}
