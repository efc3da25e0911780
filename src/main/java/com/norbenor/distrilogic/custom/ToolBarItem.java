/*
 * One tool bar cell: a TextBadge icon above a caption, plus a bottom text that stays hidden unless
 * a non-empty, non-zero value is set. Setters forward to the child views, and the position index
 * is stored for callers to read back.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.distrilogic.R;

public class ToolBarItem extends LinearLayout {

    private TextBadge textBadge;
    private TextView textview;
    private TextView textViewBottom;

    private int mPosition;

    public ToolBarItem(Context context) {
        super(context);

        LayoutInflater layoutInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.toolbar_item, this, true);

        textBadge = (TextBadge)findViewById(R.id.numberbadge);
        textview = (TextView)findViewById(R.id.textview);
        textViewBottom = (TextView)findViewById(R.id.textview_bottom);
        // Hidden until setTextBottom receives a value other than "" or "0".
        textViewBottom.setVisibility(GONE);
    }

    public TextBadge getTextBadge() {
        return textBadge;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Only stored here; nothing in this class reads it apart from getPosition.
     */
    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void setIconImage(int resId) {
        // Passing empty text hides the badge, so setting the icon also clears any badge count
        // shown.
        textBadge.setIconAndText(resId, "");
    }

    public void setTextBadge(String v) {
        textBadge.setText(v);
    }

    public void setText(String v) {
        textview.setText(v);
    }

    public void setTextColor(int color) {
        textview.setTextColor(color);
    }

    /**
     * Follows the same rule as TextBadge.setText: v must not be null, and "0" or "" hides the
     * bottom text instead of showing it.
     */
    public void setTextBottom(String v) {

        if(v.equals("0")){
            v = "";
        }

        if(v.isEmpty()){
            textViewBottom.setVisibility(View.GONE);
        } else {
            textViewBottom.setVisibility(View.VISIBLE);
            textViewBottom.setText(v);
        }
    }
}
