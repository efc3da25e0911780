// Small working replacement of RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration (com.yqritc.recyclerviewflexibledivider is served by no registry here).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider under each row: the provider's drawable (light grey without one), as tall as
 * the drawable's intrinsic height (at least 1 px), inset by the provider's margins.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private final MarginProvider marginProvider;

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.drawableProvider, builder.visibilityProvider);
        marginProvider = builder.marginProvider;
    }

    private Drawable drawable(int position, RecyclerView parent) {
        Drawable drawable = drawableProvider != null ? drawableProvider.drawableProvider(position, parent) : null;
        return drawable != null ? drawable : new ColorDrawable(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, hidden(position, parent) ? 0 : Math.max(1, drawable(position, parent).getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hidden(position, parent)) continue;
            Drawable drawable = drawable(position, parent);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            int left = parent.getPaddingLeft() + (marginProvider != null ? marginProvider.dividerLeftMargin(position, parent) : 0);
            int right = parent.getWidth() - parent.getPaddingRight() - (marginProvider != null ? marginProvider.dividerRightMargin(position, parent) : 0);
            drawable.setBounds(left, top, right, top + Math.max(1, drawable.getIntrinsicHeight()));
            drawable.draw(c);
        }
    }

    public static class Builder {
        private DrawableProvider drawableProvider;
        private VisibilityProvider visibilityProvider;
        private MarginProvider marginProvider;

        /**
         * The context is ignored in this stub, so a divider without a drawable provider is a light
         * grey fill 1 px tall (a ColorDrawable's intrinsic height is -1). The library instead
         * reads the theme's list divider through this context.
         */
        public Builder(Context context) {
        }

        public Builder drawableProvider(DrawableProvider provider) {
            drawableProvider = provider;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return this;
        }

        public Builder marginProvider(MarginProvider provider) {
            marginProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
