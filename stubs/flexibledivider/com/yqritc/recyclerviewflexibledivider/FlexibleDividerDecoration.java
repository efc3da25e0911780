// Small working replacement of RecyclerView-FlexibleDivider's FlexibleDividerDecoration (com.yqritc.recyclerviewflexibledivider is served by no registry here).
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/** A divider between rows whose look and presence come from providers asked per adapter position. */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final DrawableProvider drawableProvider;
    protected final VisibilityProvider visibilityProvider;

    protected FlexibleDividerDecoration(DrawableProvider drawableProvider, VisibilityProvider visibilityProvider) {
        this.drawableProvider = drawableProvider;
        this.visibilityProvider = visibilityProvider;
    }

    protected boolean hidden(int position, RecyclerView parent) {
        return visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent);
    }
}
