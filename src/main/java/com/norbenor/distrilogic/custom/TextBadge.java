/*
 * Icon with an optional text badge over it. The icon comes from an XML attribute or a setter, and
 * setText decides whether the badge shows: "0" and empty text both hide it. mTextBadge holds the
 * text last applied, with "0" already turned into empty, and getText returns it.
 */
package com.norbenor.distrilogic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.distrilogic.R;

public class TextBadge extends RelativeLayout {

    private ImageView imageIcon = null;
    private TextView textViewText = null;
    private String mTextBadge = "";

    public TextBadge(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View numberBadgeLayout = layoutInflater.inflate(R.layout.text_badge_icon, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextBadge, 0, 0);

        imageIcon = (ImageView)numberBadgeLayout.findViewById(R.id.imageview_icon);
        textViewText =(TextView)numberBadgeLayout.findViewById(R.id.textview_text);
        // Starts hidden; setText below keeps it hidden because mTextBadge starts empty.
        textViewText.setVisibility(View.GONE);

        //Read the xml attributes
        int icon = typedArray.getResourceId(R.styleable.TextBadge_icon, R.mipmap.icon);
        imageIcon.setImageResource(icon);
        setText(mTextBadge);

        typedArray.recycle();
    }

    public TextBadge(Context context) {
        this(context, null);
    }

    public void setIcon(int resId) {
        imageIcon.setImageResource(resId);
    }

    public void setIconAndText(int resId, String textBadge) {
        imageIcon.setImageResource(resId);
        mTextBadge = textBadge;
        setText(mTextBadge);
    }

    public void setTextAndBg(String textBadge, int bgResId) {
        setText(textBadge);
        // The background is applied even when the text hides the badge, so it shows once a
        // non-empty text arrives.
        textViewText.setBackgroundResource(bgResId);
    }

    /**
     * v must not be null because equals is called on it. "0" is treated as empty, so a zero count
     * hides the badge. For example, "3" shows "3", while "0" hides the badge and stores "".
     */
    public void setText(String v) {

        if(v.equals("0")){
            v = "";
        }

        mTextBadge = v;

        if(mTextBadge.isEmpty()){
            textViewText.setVisibility(View.GONE);
        } else {
            textViewText.setVisibility(View.VISIBLE);
            textViewText.setText(mTextBadge);
        }
    }

    /**
     * Returns "" after setText("0"), not "0".
     */
    public String getText() {
        return mTextBadge;
    }
}
