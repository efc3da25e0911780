/*
 * Form row that shows a label, an optional badge icon, a value, an optional right image and an
 * error line, and presents the value as plain text, an editable field or a picker button. The
 * constructor inflates the form_item layout into itself, reads the XML attributes into the
 * m-fields and finds the child views; setControls then pushes the stored values into the children
 * and applies the control and mode. Most setters update both the m-field and the views, which lets
 * setMode reapply the stored right icon later. The value is written to all three value views at
 * once, and setControl followed by setMode decides which one is visible.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbenor.distrilogic.R;

public class FormItem extends LinearLayout {

    // Define controls
    public enum Control { BUTTON, EDIT, READ_ONLY }
    /**
     * READ shows the value as plain text; WRITE shows the editor or button chosen by Control.
     */
    public enum Mode { READ, WRITE }

    // Init vars
    private String mLabel;
    private String mValue;
    private String mHint;
    private String mError;
    private int mLabelColor;
    private int mValueColor;
    private int mHintColor;
    private Boolean mSingleLine;
    private Control mControl;
    private Mode mMode;
    /**
     * When true, setValueText hides the whole row for a null or empty value.
     */
    private Boolean mHideIsEmpty;
    /**
     * A value of -1 means no icon for the badge and the right image, and selects the default
     * picker image for the button.
     */
    private int mIconLeft;
    private int mIconPicker;
    private int mIconRight;
    // Controls
    private TextView textViewLabel;
    private TextBadge textBadge;
    private TextView textViewValue;
    private BaseEditText editTextValue;
    private Button buttonValue;
    private ImageView imageView;
    private TextView textViewError;

    // Constructor
    public FormItem(Context context) {
        this(context, null);
    }

    // Creator
    public FormItem(Context context, AttributeSet attrs) {
        // Create custom view
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added directly to this LinearLayout,
        // which is why findViewById below finds them.
        inflater.inflate(R.layout.form_item, this, true);

        // Get attrs
        TypedArray attrTyped = context.obtainStyledAttributes(attrs, R.styleable.FormItem, 0, 0);
        // Values
        mLabel = attrTyped.getString(R.styleable.FormItem_label);
        mValue = attrTyped.getString(R.styleable.FormItem_value);
        mHint = attrTyped.getString(R.styleable.FormItem_hint);
        mError = "";
        // Color
        mLabelColor = attrTyped.getColor(R.styleable.FormItem_labelColor, ContextCompat.getColor(context, R.color.distrilogic_sky));
        mValueColor = attrTyped.getColor(R.styleable.FormItem_valueColor, ContextCompat.getColor(context, R.color.distrilogic_gray));
        mHintColor = attrTyped.getColor(R.styleable.FormItem_hintColor, ContextCompat.getColor(context, R.color.distrilogic_gray_opacity));
        // Properties
        mSingleLine = attrTyped.getBoolean(R.styleable.FormItem_singleLineValue,false);
        // Icons
        mIconLeft = attrTyped.getResourceId(R.styleable.FormItem_iconLeft, -1);
        mIconRight = attrTyped.getResourceId(R.styleable.FormItem_iconRight, -1);
        mIconPicker = attrTyped.getResourceId(R.styleable.FormItem_iconPicker, -1);
        int controlPosition = attrTyped.getInt(R.styleable.FormItem_control,Control.EDIT.ordinal());
        // The attribute integer is used as an index into values(), so 0 is BUTTON, 1 EDIT and 2
        // READ_ONLY, with EDIT when the attribute is absent; any other number throws
        // ArrayIndexOutOfBoundsException.
        mControl = Control.values()[controlPosition];
        int modePosition = attrTyped.getInt(R.styleable.FormItem_mode,Mode.READ.ordinal());
        // Mode defaults to READ, so a row without a mode attribute shows plain text.
        mMode = Mode.values()[modePosition];
        // Defaults to true, so rows stay hidden until a non-empty value is set unless the
        // attribute says otherwise.
        mHideIsEmpty = attrTyped.getBoolean(R.styleable.FormItem_hideIsEmpty,true);
        attrTyped.recycle();

        // Init (findViewById) -> single layout
        textViewLabel = (TextView) findViewById(R.id.textview_label);
        textBadge = (TextBadge) findViewById(R.id.textbadge);
        textViewValue = (TextView) findViewById(R.id.textview_value);
        editTextValue = (BaseEditText) findViewById(R.id.edittext_value);
        buttonValue = (Button) findViewById(R.id.button_value);
        imageView = (ImageView) findViewById(R.id.imageview);
        textViewError = (TextView) findViewById(R.id.textview_value_error);
        // Adjust error left image
        Drawable[] errorDrawables = textViewError.getCompoundDrawables();
        for (Drawable drawable:errorDrawables) {
            // Error drawables get half their intrinsic size; e.g. a 48 by 48 image gets bounds of
            // 24 by 24.
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        }
        // Setting the drawables again makes the text view recompute the space for their new
        // bounds.
        textViewError.setCompoundDrawables(errorDrawables[0], errorDrawables[1], errorDrawables[2], errorDrawables[3]);
        // Adjust control, mode and screen (controls)
        setControls();
    }


    // Controls
    private void setControls() {
        // Text
        setLabelText(mLabel);
        setLabelTextColor(mLabelColor);
        // This may hide the whole row when the value attribute is empty and hideIsEmpty is true;
        // setMode below shows it again for EDIT or BUTTON in WRITE mode.
        setValueText(mValue);
        setValueTextColor(mValueColor);
        setValueHint(mHint);
        setValueHintColor(mHintColor);
        // Properties
        setValueSingleLine(mSingleLine);
        setIconBadge(mIconLeft);
        setIconImageView(mIconRight);
        setIconPicker(mIconPicker);
        // Control
        setControl(mControl);
        // Mode
        setMode(mMode);

        // Move cursor to the end of the text on focus change
        editTextValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor after the last character whenever focus is gained or lost.
                editTextValue.setSelection(editTextValue.getText().length());
            }
        });

        // Clean error on text changes
        editTextValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change hides the error, including the setText done by setValueText.
                textViewError.setVisibility(GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hide error by default
        textViewError.setVisibility(GONE);
    }
    // Set label
    public void setLabelText(int stringId) {
        String text = getResources().getString(stringId);
        setLabelText(text);
    }

    public void setLabelText(CharSequence text) {
        // A null text clears the view but leaves the stored label as it was.
        if (text != null)
            mLabel = text.toString();
        textViewLabel.setText(text);
    }

    // Set label color
    public void setLabelTextColor(int color) {
        mLabelColor = color;
        textViewLabel.setTextColor(color);
    }

    // Set value
    public void setValueText(int stringId) {
        String text = getResources().getString(stringId);
        setValueText(text);
    }

    public String getValueText() {
        // Always read from the edit field whatever control is shown; setValueText writes there
        // too, so with BUTTON or READ_ONLY it returns the last value set.
        return  editTextValue.getText().toString();
    }


    public void setValueText(CharSequence text) {
        if (text != null)
            mValue = text.toString();
        textViewError.setVisibility(GONE);
        // Auto hide or auto show layout if it has content
        this.setVisibility(VISIBLE);
        if (mHideIsEmpty) {
            if (text == null)
                this.setVisibility(GONE);
            else if (text.toString().isEmpty())
                this.setVisibility(GONE);
            else
                this.setVisibility(VISIBLE);
        }
        // Set text in controls
        textViewValue.setText(text);
        // Setting the edit field fires this row's watcher, which hides the error again, and
        // BaseEditText's watcher, which updates the clear image.
        editTextValue.setText(text);
        buttonValue.setText(text);
    }

    public BaseEditText getEditTextValue() {
        return editTextValue;
    }

    // Set value color
    public void setValueTextColor(int color) {
        mValueColor = color;
        textViewValue.setTextColor(color);
        editTextValue.setTextColor(color);
        buttonValue.setTextColor(color);
    }

    // Set hint
    public void setValueHint(int stringId) {
        String text = getResources().getString(stringId);
        setValueHint(text);
    }

    public void setValueHint(CharSequence text) {
        if (text != null)
            mHint = text.toString();
        textViewValue.setHint(text);
        editTextValue.setHint(text);
        buttonValue.setHint(text);
    }

    // Set value color
    public void setValueHintColor(int color) {
        mHintColor = color;
        textViewValue.setHintTextColor(color);
        editTextValue.setHintTextColor(color);
        buttonValue.setHintTextColor(color);
    }

    // Set input type
    public void setValueInputType(int type) {
        editTextValue.setInputType(type);
    }

    // Set singleLine
    public void setValueSingleLine(boolean value) {
        // Not stored in mSingleLine, so the change lives only in the edit field.
        editTextValue.setSingleLine(value);
    }

    // Set icon badge
    public void setIconBadge(int iconResource) {
        mIconLeft = iconResource;
        // A value of -1 hides the badge; any other value shows it with that icon.
        if (iconResource != -1) {
            textBadge.setVisibility(VISIBLE);
            textBadge.setIcon(iconResource);
        } else {
            textBadge.setVisibility(GONE);
        }
    }

    public TextBadge getTextBadge() {
        return textBadge;
    }

    /**
     * A null letter is ignored and the badge keeps its text.
     */
    public void setTextBadge(CharSequence letter) {
        if (letter != null)
            textBadge.setText(letter.toString());
    }

    // Set icon imaveview
    public void setIconImageView(int iconResource) {
        mIconRight = iconResource;
        if (iconResource != -1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconResource);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    // Set icon imaveview picker default ic_picker or custom
    public void setIconPicker(int iconResource) {
        mIconPicker = iconResource;
        if (iconResource != -1) {
            // The icon is placed on the right at intrinsic size; -1 falls back to ic_picker, so
            // the button always shows a picker image.
            buttonValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResource, 0);
        } else {
            buttonValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_picker, 0);
        }
    }

    public Button getButtonValue() {
        return buttonValue;
    }

    // Set error
    public void setErrorText(int stringId) {
        String text = getResources().getString(stringId);
        setErrorText(text);
    }

    public void setErrorText(CharSequence text) {
        if (text != null)
            mError = text.toString();
        // Auto hide or show error if it has content
        if (text != null) {
            textViewError.setText(text);
            // Null and empty both hide the error line, but null keeps mError and the shown text
            // while empty replaces them with "".
            if (!text.toString().isEmpty())
                textViewError.setVisibility(VISIBLE);
            else
                textViewError.setVisibility(GONE);
        } else
            textViewError.setVisibility(GONE);
    }


    // Set control
    public void setControl(Control control) {
        mControl = control;
        // By default
        textViewValue.setVisibility(View.VISIBLE);
        // Selective view
        if (mControl == Control.EDIT) {
            editTextValue.setVisibility(View.VISIBLE);
            buttonValue.setVisibility(View.GONE);
        } else if (mControl == Control.BUTTON) {
            editTextValue.setVisibility(View.GONE);
            buttonValue.setVisibility(View.VISIBLE);
        } else if (mControl == Control.READ_ONLY) {
            editTextValue.setVisibility(View.GONE);
            buttonValue.setVisibility(View.GONE);
        }
    }

    // Set mode
    public void setMode(Mode mode) {
        mMode = mode;
        // If mode is read or always Control.READ_ONLY override
        if (mMode == Mode.READ || mControl == Control.READ_ONLY) {
            textViewValue.setVisibility(View.VISIBLE);
            editTextValue.setVisibility(View.GONE);
            buttonValue.setVisibility(View.GONE);
            // If control is read only hide field
            if (mMode == Mode.WRITE) {
                this.setVisibility(GONE);
            }
        } // If mode is write
        // WRITE with EDIT or BUTTON makes the row visible even if hideIsEmpty hid it for an empty
        // value; e.g. BUTTON in WRITE shows only the button.
        if (mControl == Control.EDIT) {
            if (mMode == Mode.WRITE) {
                textViewValue.setVisibility(View.GONE);
                editTextValue.setVisibility(View.VISIBLE);
                buttonValue.setVisibility(View.GONE);
                this.setVisibility(VISIBLE);
            }
        } else if (mControl == Control.BUTTON) {
            if (mMode == Mode.WRITE) {
                textViewValue.setVisibility(View.GONE);
                editTextValue.setVisibility(View.GONE);
                buttonValue.setVisibility(View.VISIBLE);
                this.setVisibility(VISIBLE);
            }
        }
        // ImageView is only visible on read
        if (mMode == Mode.READ)
            setIconImageView(mIconRight);
        else if (mMode == Mode.WRITE)
            imageView.setVisibility(GONE);
    }
}
