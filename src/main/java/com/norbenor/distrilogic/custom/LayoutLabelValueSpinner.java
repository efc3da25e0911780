/*
 * Compound view that pairs a label with a value area, which holds a text value, a spinner, two
 * images and a view switcher, all inflated into itself. XML attributes set the label and the
 * initial value text, both images start hidden, and callers reach each child through getters to
 * switch between showing and editing the value.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.res.ResourcesCompat;

import com.norbenor.distrilogic.R;

public class LayoutLabelValueSpinner extends RelativeLayout {

    private ViewSwitcher switcherValue;

    private TextView textViewLabel;
    private ViewGroup viewValue;
    private TextView textViewValue;
    private Spinner spinnerValue;
    private ImageView imageViewIcon;
    private ImageView imageViewValue;

    public LayoutLabelValueSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this is required so the findViewById lookups below search the inflated
        // children.
        layoutInflater.inflate(R.layout.custom_layout_label_value_spinner, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayoutLabelValueSpinner, 0, 0);

        switcherValue = (ViewSwitcher)findViewById(R.id.viewswitcher_value);

        textViewLabel = (TextView)findViewById(R.id.textview_label);
        viewValue = (ViewGroup)findViewById(R.id.layout_value);
        textViewValue = (TextView)findViewById(R.id.textview_value);
        spinnerValue = (Spinner)findViewById(R.id.spinner_value);
        imageViewIcon = (ImageView)findViewById(R.id.imageview_icon);
        imageViewValue = (ImageView)findViewById(R.id.imageview_value);

        //Read the xml attributes
        String label = typedArray.getString(R.styleable.LayoutLabelValueSpinner_label);
        textViewLabel.setText(label);
        // The value attribute is optional; a missing value gives null, which setText shows as
        // empty text.
        String value = typedArray.getString(R.styleable.LayoutLabelValueSpinner_value);
        textViewValue.setText(value);

        // GONE rather than INVISIBLE, so the images take no space until a caller fetches them and
        // makes them visible.
        imageViewIcon.setVisibility(View.GONE);
        imageViewValue.setVisibility(View.GONE);
    }

    public LayoutLabelValueSpinner(Context context) {
        this(context, null);
    }

    public ViewSwitcher getSwitcherValue() {
        return switcherValue;
    }

    public TextView getTextViewLabel() {
        return textViewLabel;
    }

    public TextView getTextViewValue() {
        return textViewValue;
    }

    public ImageView getImageViewIcon() {
        return imageViewIcon;
    }

    public ImageView getImageViewValue() {
        return imageViewValue;
    }

    /**
     * This getter has a side effect: every call replaces the value group's background with the
     * rounded selector drawable. Callers that only need the reference still change its look.
     */
    public ViewGroup getViewValue() {
        viewValue.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.distrilogic_button_rounded_selector, null));
        return viewValue;
    }

    /**
     * Changes only the text; the spinner and the switcher's current child are left as they are.
     */
    public void setTextValue(CharSequence text) {
        textViewValue.setText(text);
    }

    public Spinner getSpinnerValue() {
        return spinnerValue;
    }
}
