/*
 * Compound view that inflates a label and two list views into itself and hands each child out
 * through getters, so callers fill the lists and drive the switcher themselves. The constructor
 * reads only the label attribute from XML.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norbenor.distrilogic.R;

public class LayoutLabelValueList extends RelativeLayout {

    private ViewSwitcher switcherValue;

    private TextView textViewLabel;
    private ListView listViewValue;
    private ListView listViewValueEdit;

    public LayoutLabelValueList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the inflated children direct descendants of
        // this layout, which is what lets the findViewById calls below find them.
        layoutInflater.inflate(R.layout.custom_layout_label_value_list, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayoutLabelValueList, 0, 0);

        switcherValue = (ViewSwitcher)findViewById(R.id.viewswitcher_value);

        textViewLabel = (TextView)findViewById(R.id.textview_label);
        listViewValue = (ListView)findViewById(R.id.listview_value);
        listViewValueEdit = (ListView)findViewById(R.id.listview_value_edit);

        //Read the xml attributes
        String label = typedArray.getString(R.styleable.LayoutLabelValueList_label);
        textViewLabel.setText(label);
    }

    public LayoutLabelValueList(Context context) {
        // With null attrs the label can come only from the theme; otherwise getString returns null
        // and setText shows an empty label.
        this(context, null);
    }

    public ViewSwitcher getSwitcherValue() {
        return switcherValue;
    }

    public TextView getTextViewLabel() {
        return textViewLabel;
    }

    public ListView getListViewValue() {
        return listViewValue;
    }

    public ListView getListViewValueEdit() {
        return listViewValueEdit;
    }
}
