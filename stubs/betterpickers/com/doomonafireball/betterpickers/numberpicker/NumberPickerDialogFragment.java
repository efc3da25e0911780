// Small working replacement of Better Pickers' NumberPickerDialogFragment (com.doomonafireball.betterpickers is served by no registry here).
package com.doomonafireball.betterpickers.numberpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An EditText for a number (with the label beside it) and OK/Cancel. OK checks the number against
 * the builder's settings; a wrong number is reported in red under it and the dialog stays open.
 */
public class NumberPickerDialogFragment extends DialogFragment {

    public interface NumberPickerDialogHandler {
        /** number and decimal are the whole and fractional parts of the absolute value; fullNumber is the signed value. */
        void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber);
    }

    int reference = -1, styleResId;
    String labelText, labelTitleText, messageError;
    boolean signed = true, decimal = true;
    Double minNumber, maxNumber;
    final List<NumberPickerDialogHandler> handlers = new ArrayList<>();
    private EditText input;
    private TextView error;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        if (labelTitleText != null) {
            TextView title = new TextView(getActivity());
            title.setText(labelTitleText);
            layout.addView(title);
        }
        LinearLayout row = new LinearLayout(getActivity());
        // The number is typed into a plain EditText on the system keyboard, whereas the library's
        // dialog enters it through its own keypad of digit buttons.
        input = new EditText(getActivity());
        input.setId(View.generateViewId());
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0) | (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (labelText != null) {
            TextView label = new TextView(getActivity());
            label.setText(labelText);
            label.setPadding(padding / 2, 0, 0, 0);
            row.addView(label);
        }
        layout.addView(row);
        error = new TextView(getActivity());
        error.setTextColor(Color.RED);
        error.setVisibility(View.GONE);
        layout.addView(error);
        return new AlertDialog.Builder(getActivity(), styleResId)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the button's own listener, which would dismiss the dialog even for a wrong number.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> set());
    }

    private void set() {
        String text = input.getText().toString().trim();
        BigDecimal value;
        try {
            value = new BigDecimal(text.isEmpty() ? "0" : text);
        } catch (NumberFormatException e) {
            showError("Número no válido");
            return;
        }
        if (!signed && value.signum() < 0) showError("El número no puede ser negativo");
        else if (!decimal && value.stripTrailingZeros().scale() > 0) showError("Ingresa un número entero");
        else if (minNumber != null && value.compareTo(BigDecimal.valueOf(minNumber)) < 0) showError("El mínimo es " + BigDecimal.valueOf(minNumber).stripTrailingZeros().toPlainString());
        else if (maxNumber != null && value.compareTo(BigDecimal.valueOf(maxNumber)) > 0) showError(messageError != null ? messageError : "El máximo es " + BigDecimal.valueOf(maxNumber).stripTrailingZeros().toPlainString());
        else {
            BigDecimal abs = value.abs();
            long number = abs.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0 ? Long.MAX_VALUE : abs.longValue();
            double fraction = abs.remainder(BigDecimal.ONE).doubleValue();
            for (NumberPickerDialogHandler handler : handlers) handler.onDialogNumberSet(reference, number, fraction, value.signum() < 0, value.doubleValue());
            dismiss();
        }
    }

    private void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
