// Small working replacement of Better Pickers' DatePickerBuilder (com.doomonafireball.betterpickers is served by no registry here).
package com.doomonafireball.betterpickers.datepicker;

import androidx.fragment.app.FragmentManager;

/** Collects the settings and shows a DatePickerDialogFragment, starting on today's date. */
public class DatePickerBuilder {
    private FragmentManager manager;
    private final DatePickerDialogFragment fragment = new DatePickerDialogFragment();

    public DatePickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    /** A theme applied over the activity's theme for the dialog. */
    public DatePickerBuilder setStyleResId(int styleResId) {
        fragment.styleResId = styleResId;
        return this;
    }

    public DatePickerBuilder setDayOfMonth(int dayOfMonth) {
        fragment.dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerBuilder addDatePickerDialogHandler(DatePickerDialogFragment.DatePickerDialogHandler handler) {
        fragment.handlers.add(handler);
        return this;
    }

    public void show() {
        fragment.show(manager, "date_dialog");
    }
}
