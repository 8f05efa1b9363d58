/*
 * Drags the last child left to show the first child, laid at the right edge only, and snaps open
 * past half that child's width; the library offers several drag edges and animates its moves, but
 * this stub has one edge and no animation.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for daimajia's swipe layout (not served by any registry here). Its first child is the
 * bottom view, laid at the right edge; its last child is the surface. Dragging the surface left by
 * more than half the bottom view's width opens it (the surface stays moved aside, the bottom view
 * shows); dragging it back, or {@link #close()}, closes it.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnOpenChangeListener {
        void onOpenChange(SwipeLayout layout, boolean open);
    }

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private OnOpenChangeListener listener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnOpenChangeListener(OnOpenChangeListener listener) {
        this.listener = listener;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    /**
     * Sets the surface's offset at once, while the library's open() and close() animate by
     * default.
     */
    private void setOpen(boolean open) {
        if (getChildCount() < 2) {
            return;
        }
        getSurfaceView().setTranslationX(open ? -getBottomView().getWidth() : 0);
        if (this.open != open) {
            this.open = open;
            if (listener != null) {
                listener.onOpenChange(this, open);
            }
        }
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View bottomView = getBottomView();
            int width = right - left;
            bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width, bottomView.getBottom());
            getSurfaceView().setTranslationX(open ? -bottomView.getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                dragging = dx > touchSlop && dx > Math.abs(event.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        int bottomWidth = getBottomView().getWidth();
        float start = open ? -bottomWidth : 0;
        float offset = Math.max(-bottomWidth, Math.min(0, start + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                getSurfaceView().setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOpen(-offset > bottomWidth / 2f);
                return true;
            default:
                return true;
        }
    }
}
