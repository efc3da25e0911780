// Small working replacement of AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe is served by no registry here).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout of two children: the bottom view (actions) and the surface over it. Opening
 * shifts the surface left by the bottom view's width, revealing the bottom view at the right
 * edge; a horizontal drag on the row does the same by hand. Closed, the bottom view is hidden.
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: the bottom view stays put under the surface. PullOut: it slides in with the surface. */
    public enum ShowMode { LayDown, PullOut }

    /**
     * This stub has no Middle status, unlike the library's. A layout that is being dragged still
     * reports the state it had before the drag began.
     */
    public enum Status { Open, Close }

    /**
     * This stub's listener has only these four callbacks; the library's interface also has
     * onUpdate and onHandRelease.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true, open, dragging;
    private float downX, downY, dragStart, offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        apply();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildAt(1);
    }

    public Status getOpenStatus() {
        return open ? Status.Open : Status.Close;
    }

    public void open() {
        if (open) return;
        for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        settle(true);
    }

    public void close() {
        if (!open && offset == 0) return;
        for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        settle(false);
    }

    /**
     * The surface jumps straight to its end position and onOpen or onClose fires at once. In the
     * library, open() and close() animate by default, and those callbacks come when the movement
     * ends.
     */
    private void settle(boolean open) {
        this.open = open;
        dragging = false;
        offset = open ? bottomWidth() : 0;
        apply();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (open) l.onOpen(this);
            else l.onClose(this);
        }
    }

    private int bottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    /** Places the surface (and in PullOut the bottom view) for the current offset. */
    private void apply() {
        if (getChildCount() < 2) return;
        View bottom = getChildAt(0);
        getSurfaceView().setTranslationX(-offset);
        bottom.setTranslationX(showMode == ShowMode.PullOut ? bottom.getWidth() - offset : 0);
        bottom.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        View view = getChildAt(0);
        int r = right - left - getPaddingRight();
        view.layout(r - view.getMeasuredWidth(), view.getTop(), r, view.getBottom());
        if (!dragging) offset = open ? bottomWidth() : 0;
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) startDrag();
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) startDrag();
                if (dragging) {
                    offset = Math.max(0, Math.min(bottomWidth(), dragStart - dx));
                    apply();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) settle(offset > bottomWidth() / 2f);
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        dragStart = offset;
        getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (open) l.onStartClose(this);
            else l.onStartOpen(this);
        }
    }
}
