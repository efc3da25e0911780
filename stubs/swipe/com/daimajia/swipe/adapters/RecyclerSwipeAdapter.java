// Small working replacement of AndroidSwipeLayout's RecyclerSwipeAdapter (com.daimajia.swipe is served by no registry here).
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** A RecyclerView adapter whose rows hold a SwipeLayout; mItemManger keeps which positions are open. */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager mItemManger = new ItemManager();

    /** The id of the row's SwipeLayout. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public Attributes.Mode getMode() {
        return mItemManger.mode;
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public class ItemManager {
        /**
         * This stub starts in Multiple mode, while the library's item manager defaults to Single.
         * Callers that rely on only one open row must call setMode(Attributes.Mode.Single).
         */
        private Attributes.Mode mode = Attributes.Mode.Multiple;
        private final Set<Integer> openPositions = new HashSet<>();
        private final Map<SwipeLayout, Row> rows = new WeakHashMap<>();
        private final Set<SwipeLayout> shown = new HashSet<>();

        /** Tracks the row's SwipeLayout for this position and opens or closes it as the position was left. */
        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) return;
            Row row = rows.get(layout);
            if (row == null) {
                rows.put(layout, row = new Row());
                layout.addSwipeListener(row);
            }
            row.position = position;
            shown.add(layout);
            if (openPositions.contains(position)) layout.open();
            else layout.close();
        }

        public void closeItem(int position) {
            openPositions.remove(position);
            for (SwipeLayout layout : new ArrayList<>(shown)) if (rows.get(layout).position == position) layout.close();
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(shown)) layout.close();
        }

        /** Stops tracking the layout (its row is going away). */
        public void removeShownLayouts(SwipeLayout layout) {
            shown.remove(layout);
        }

        private class Row extends SimpleSwipeListener {
            int position;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mode != Attributes.Mode.Single) return;
                openPositions.clear();
                for (SwipeLayout other : new ArrayList<>(shown)) if (other != layout) other.close();
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(position);
            }
        }
    }
}
