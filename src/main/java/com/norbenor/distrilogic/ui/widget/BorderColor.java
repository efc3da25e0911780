package com.norbenor.distrilogic.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Layer 1 (backgroundColor) is inset by the given sizes, so borderColor shows only in those edge
 * strips.
 */
public class BorderColor {

    public LayerDrawable getBorders(int borderColor, int backgroundColor, int left, int top, int right, int bottom){
        ColorDrawable[] color = {new ColorDrawable(borderColor), new ColorDrawable(backgroundColor)};
        LayerDrawable layerDrawable = new LayerDrawable(color);
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        return layerDrawable;
    }

}
