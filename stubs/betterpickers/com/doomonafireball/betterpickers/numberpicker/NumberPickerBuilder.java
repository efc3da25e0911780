// Small working replacement of Better Pickers' NumberPickerBuilder (com.doomonafireball.betterpickers is served by no registry here).
package com.doomonafireball.betterpickers.numberpicker;

import android.view.View;

import androidx.fragment.app.FragmentManager;

/** Collects the settings and shows a NumberPickerDialogFragment. */
public class NumberPickerBuilder {
    private FragmentManager manager;
    private final NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    /** A theme applied over the activity's theme for the dialog. */
    public NumberPickerBuilder setStyleResId(int styleResId) {
        fragment.styleResId = styleResId;
        return this;
    }

    /** The unit shown beside the number. */
    public NumberPickerBuilder setLabelText(String labelText) {
        fragment.labelText = labelText;
        return this;
    }

    /** Text shown above the number. */
    public NumberPickerBuilder setLabelTitleText(String labelTitleText) {
        fragment.labelTitleText = labelTitleText;
        return this;
    }

    /** View.VISIBLE allows a negative number. */
    public NumberPickerBuilder setPlusMinusVisibility(int visibility) {
        fragment.signed = visibility == View.VISIBLE;
        return this;
    }

    /** View.VISIBLE allows decimals. */
    public NumberPickerBuilder setDecimalVisibility(int visibility) {
        fragment.decimal = visibility == View.VISIBLE;
        return this;
    }

    public NumberPickerBuilder setMinNumber(double minNumber) {
        fragment.minNumber = minNumber;
        return this;
    }

    public NumberPickerBuilder setMaxNumber(double maxNumber) {
        fragment.maxNumber = maxNumber;
        return this;
    }

    /** Shown instead of the default message when the number is above the maximum. */
    public NumberPickerBuilder setMessageError(String messageError) {
        fragment.messageError = messageError;
        return this;
    }

    public NumberPickerBuilder addNumberPickerDialogHandler(NumberPickerDialogFragment.NumberPickerDialogHandler handler) {
        fragment.handlers.add(handler);
        return this;
    }

    public void show() {
        fragment.show(manager, "number_dialog");
    }
}
