/*
 * Relative layout row, inflated from custom_layout_label_value_edit_text, with a label, a value
 * held both in a plain text view and in an all-caps edit field, and two icons hidden on creation.
 * The constructor fills the label and both value views from separate XML attributes, so the two
 * value views can start with different text, while setTextValue writes the same text to both. The
 * child views, including a ViewSwitcher and the value container, are exposed through getters for
 * callers to configure.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norbenor.distrilogic.R;

public class LayoutLabelValueEditText extends RelativeLayout {

    // Init controls
    private ViewSwitcher switcherValue;
    private ViewGroup viewValue;
    private TextView textViewValue;
    private BaseEditText editTextValue;
    private TextView textViewLabel;
    private ImageView imageViewIcon;
    private ImageView imageViewValue;

    public LayoutLabelValueEditText(Context context) {
        this(context, null);
    }

    public LayoutLabelValueEditText(Context context, AttributeSet attrs) {
        // Create custom view
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children become children of this layout, so
        // findViewById below finds them.
        inflater.inflate(R.layout.custom_layout_label_value_edit_text, this, true);

        // Get attrs
        TypedArray attrTyped = context.obtainStyledAttributes(attrs, R.styleable.LayoutLabelValueEditText, 0, 0);

        // Init (findViewById)
        switcherValue = (ViewSwitcher) findViewById(R.id.viewswitcher_value);
        viewValue = (ViewGroup) findViewById(R.id.layout_value);
        textViewValue = (TextView) findViewById(R.id.textview_value);
        editTextValue = (BaseEditText) findViewById(R.id.edittext_value);
        textViewLabel = (TextView) findViewById(R.id.textview_label);
        imageViewIcon = (ImageView) findViewById(R.id.imageview_icon);
        imageViewValue = (ImageView) findViewById(R.id.imageview_value);

        // Set data
        textViewValue.setText(attrTyped.getString(R.styleable.LayoutLabelValueEditText_textValue));
        editTextValue.setText(attrTyped.getString(R.styleable.LayoutLabelValueEditText_textEdit));
        textViewLabel.setText(attrTyped.getString(R.styleable.LayoutLabelValueEditText_label));
        attrTyped.recycle();

        // Hide icons
        imageViewIcon.setVisibility(View.GONE);
        // Both icons start hidden whatever the layout declares; the getters are the only way to
        // reach them.
        imageViewValue.setVisibility(View.GONE);

        // All caps
        editTextValue.setFilters(new InputFilter[] {new InputFilter.AllCaps ()});

        // Move cursor to the end of the text on focus change
        editTextValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor after the last character whenever focus is gained or lost.
                editTextValue.setSelection(editTextValue.getText().length());
            }
        });

        // Turn Enter into a Tab press to move to the next field
        editTextValue.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An Enter down event is consumed and replaced by a Tab down and up sent to the
                // field itself, so focus moves on instead of a new line being entered; the Enter
                // up event returns false and goes on to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    editTextValue.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0));
                    editTextValue.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB, 0));
                    return true;
                }
                return false;
            }
        });
    }



    public ViewSwitcher getSwitcherValue() {
        return switcherValue;
    }

    public TextView getTextViewValue() {
        return textViewValue;
    }

    public BaseEditText getEditTextValue() {
        return editTextValue;
    }

    public TextView getTextViewLabel() {
        return textViewLabel;
    }

    public ImageView getImageViewIcon() {
        return imageViewIcon;
    }

    public ImageView getImageViewValue() {
        return imageViewValue;
    }

    public void setTextValue(CharSequence text) {
        // Both value views get the same text, but the edit field's copy passes through the
        // all-caps filter, so its case can differ from the text view's.
        textViewValue.setText(text);
        editTextValue.setText(text);
    }

    public ViewGroup getViewValue() {
        return viewValue;
    }

    public void setTextLabel(CharSequence text) {
        textViewLabel.setText(text);
    }
}
