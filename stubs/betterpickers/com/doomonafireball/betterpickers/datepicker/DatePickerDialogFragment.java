// Small working replacement of Better Pickers' DatePickerDialogFragment (com.doomonafireball.betterpickers is served by no registry here).
package com.doomonafireball.betterpickers.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** An android.widget.DatePicker and OK/Cancel; OK passes the picked date to the handlers. */
public class DatePickerDialogFragment extends DialogFragment {

    public interface DatePickerDialogHandler {
        /** month runs from 0 (January) to 11. */
        void onDialogDateSet(int reference, int year, int month, int day);
    }

    protected int reference = -1, styleResId, year, month, dayOfMonth;
    protected final List<DatePickerDialogHandler> handlers = new ArrayList<>();

    public DatePickerDialogFragment() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This stub builds the dialog from the platform DatePicker inside an AlertDialog, whereas
        // Better Pickers' fragment inflates its own keypad-style picker layout, so its look and
        // input differ.
        DatePicker picker = new DatePicker(getActivity());
        picker.setId(View.generateViewId());
        picker.updateDate(year, month, dayOfMonth);
        return new AlertDialog.Builder(getActivity(), styleResId)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    for (DatePickerDialogHandler handler : handlers) handler.onDialogDateSet(reference, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
