/*
 * An EditText that can show a clear image at its right end while it holds non-blank text, and
 * empties itself when that image is tapped. The constructor reads the emptyIcon attribute, keeps
 * the compound drawables present at that moment, and installs a text watcher that swaps the right
 * drawable between the clear image and null. onTouchEvent then uses the presence of the right
 * drawable and the clear image's width to detect taps on it. addEmptyIcon switches the behaviour
 * on after construction and sizes the field both at once and again just before the next draw.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import com.norbenor.distrilogic.R;

public class BaseEditText extends EditText
{
    // Init vars
    private Boolean emptyIcon = false;
    /**
     * Left, top, right and bottom drawables taken in the constructor; the watcher rebuilds the
     * drawables from this snapshot, so left, top or bottom drawables set later are replaced
     * whenever the text changes.
     */
    private Drawable[] compoundDrawables = null;
    private Drawable drawableIcon;
    private Drawable drawableClear;

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.BaseEditText, 0, 0);

        // Get attrs values
        emptyIcon = typed.getBoolean(R.styleable.BaseEditText_emptyIcon, false);
        typed.recycle();

        // Set drawables icons
        compoundDrawables = getCompoundDrawables();
        // The left drawable; adjustMeasures compares its bounds height with the clear image's, and
        // when it is null only the clear image decides the height.
        drawableIcon = compoundDrawables[0];
        drawableClear = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_action_cancel_red, null);
        // Bounds must be set here because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's existing bounds.
        drawableClear.setBounds(0, 0, drawableClear.getIntrinsicWidth(), drawableClear.getIntrinsicHeight());

        // Listen Text Changes
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Show or hide empty icon
                if (emptyIcon) {
                    // Text is blank after trim when it holds only spaces, so "  " hides the clear
                    // image while " a" shows it.
                    if (!s.toString().trim().isEmpty())
                        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawableClear, compoundDrawables[3]);
                    else
                        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    // Enable the clear icon and adjust measures
    public void addEmptyIcon() {
        // Active listener
        this.emptyIcon = true;
        // One-shot pre-draw listener that removes itself on its first call and redoes the sizing
        // right before that draw; returning true lets the draw go ahead.
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                adjustMeasures();
                return true;
            }
        });
        adjustMeasures();
    }

    // Listen end icon click
    public boolean onTouchEvent(MotionEvent event)
    {
        // Empty on touch
        if (emptyIcon) {
            // Index 2 is the right drawable, which the watcher sets only for non-blank text, so a
            // tap clears the text only while the clear image is shown.
            if (getCompoundDrawables()[2] != null) {
                float actionX = event.getX();
                // The hit area starts one intrinsic image width left of the right padding edge;
                // e.g. width 600, right padding 40 and image width 48 give 512, so any touch event
                // with x above 512, including a down event, clears the text.
                float buttonStart = (float) (getWidth() - getPaddingRight() - drawableClear.getIntrinsicWidth());
                if (actionX > buttonStart) {
                    this.setText("");
                }
            }
        }
        // The event still goes to EditText so focus and cursor handling keep working after a
        // clear.
        return super.onTouchEvent(event);
    }

    // Adjust to min-measures
    private void adjustMeasures() {
        // Adjust default min-height
        System.out.println("lines: "+this.getMaxLines());
        int minLines = 1;
        // A max lines value of 1 or less counts as a single-line field.
        if (this.getMaxLines() <= minLines) {
            if (this.getInputType() != InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
                this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                if (drawableIcon != null) {
                    // Height is the taller of the left and clear images plus the inside padding
                    // dimension on top and bottom; e.g. heights 48 and 36 with padding 8 give 48 +
                    // 16 = 64 pixels.
                    if (drawableIcon.getBounds().height() > drawableClear.getBounds().height())
                        this.setHeight(drawableIcon.getBounds().height() + (int) this.getResources().getDimension(R.dimen.distrilogic_padding_inside) * 2);
                    else
                        this.setHeight(drawableClear.getBounds().height() + (int) this.getResources().getDimension(R.dimen.distrilogic_padding_inside) * 2);
                } else
                    this.setHeight(drawableClear.getBounds().height() + (int) this.getResources().getDimension(R.dimen.distrilogic_padding_inside) * 2);
            } else {
                this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        } else {
            // Fields with more than one max line only get a minimum of 100 pixels instead of a
            // fixed height, so they can grow with their lines.
            this.setMinHeight(100);
        }
        // Adjust default padding
        this.setPadding((int) this.getResources().getDimension(R.dimen.distrilogic_padding_inside) * 2, 0, (int) this.getResources().getDimension(R.dimen.distrilogic_padding_inside) * 2,0);
    }
}
