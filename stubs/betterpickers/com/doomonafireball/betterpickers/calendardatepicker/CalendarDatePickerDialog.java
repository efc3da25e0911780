// Small working replacement of Better Pickers' CalendarDatePickerDialog (com.doomonafireball.betterpickers is served by no registry here).
package com.doomonafireball.betterpickers.calendardatepicker;

import com.doomonafireball.betterpickers.datepicker.DatePickerDialogFragment;

/** A date dialog started on a given date; shown with show(FragmentManager, tag). */
public class CalendarDatePickerDialog extends DatePickerDialogFragment {

    public interface OnDateSetListener {
        /** monthOfYear runs from 0 (January) to 11. */
        void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public static CalendarDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        dialog.handlers.add((reference, y, m, d) -> listener.onDateSet(dialog, y, m, d));
        return dialog;
    }
}
