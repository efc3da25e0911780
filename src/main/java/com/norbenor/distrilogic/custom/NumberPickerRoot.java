/*
 * NumberPicker subclass that restyles the platform widget. Its constructor uses reflection to swap
 * the private selection-divider drawable for a gradient. Every child added through the overridden
 * addView overloads goes through updateView, which gives an EditText the app's text size, color
 * and full width.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.norbenor.distrilogic.R;

import java.lang.reflect.Field;

public class NumberPickerRoot extends NumberPicker {

    private Context mContext;

    public NumberPickerRoot(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Blocks focus from reaching the children, so the picker's inner text field cannot take
        // focus for typing.
        setDescendantFocusability(NumberPickerRoot.FOCUS_BLOCK_DESCENDANTS);

        //Change divider for selection
        Class<?> classForPicker = null;
        try {
            // Reflection is used because the divider drawable is held in a private field with no
            // setter.
            classForPicker = Class.forName("android.widget.NumberPicker");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Field selectionDividerField = null;
        try {
            // If the field does not exist, the exception is only printed and the field stays null,
            // so the set below is skipped and the default divider remains.
            selectionDividerField = classForPicker.getDeclaredField("mSelectionDivider");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (selectionDividerField != null) try {
            // Required because the field is private; without it, set throws
            // IllegalAccessException.
            selectionDividerField.setAccessible(true);
            selectionDividerField.set(this, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_gradient_90, null));
        } catch (IllegalArgumentException | IllegalAccessException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean post(Runnable action) {

        // Prints the child count to standard output each time a runnable is posted, then posts
        // normally.
        System.out.println(getChildCount());

        return super.post(action);
    }

    @Override
    public void addView(View child) {
        // updateView only assigns fixed values, so a child that passes through more than one
        // overload ends up styled the same.
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Update the child View
     * @param view
     */
    private void updateView(View view) {
        if(view instanceof EditText){
            EditText editView = (EditText) view;
            // getDimension already returns pixels, so the unit must be PX; using SP here would
            // scale the size a second time.
            editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.distrilogic_size_text_medium));
            editView.setTextColor(ContextCompat.getColor(getContext(), R.color.distrilogic_gray));
            // LinearLayout params are used so the field fills the picker's width while keeping its
            // own height.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

}
