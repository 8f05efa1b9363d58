package com.jaltetix.customview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose first child is the content and whose second child is a drawer over it at
 * the edge given a peek size. While closed, only the peek size of the drawer shows at that edge;
 * dragging it out opens it to its full size, and a release settles it open or closed.
 */
public class ADrawerLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private int mPeekLeft;
    private int mPeekTop;
    private int mPeekRight;
    private int mPeekBottom;
    private boolean mDraggingEnabled = true;
    private boolean mOpen;

    public ADrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * How much of the closed drawer shows at each edge; the drawer lies at the edge with a size
     * above 0.
     */
    public void setPeekSize(int left, int top, int right, int bottom) {
        mPeekLeft = left;
        mPeekTop = top;
        mPeekRight = right;
        mPeekBottom = bottom;
        requestLayout();
    }

    public void setDraggingEnabled(boolean draggingEnabled) {
        mDraggingEnabled = draggingEnabled;
    }

    private int drawerLeft(View drawer, boolean open) {
        if (mPeekLeft > 0) {
            return open ? 0 : mPeekLeft - drawer.getWidth();
        }
        if (mPeekRight > 0) {
            return getWidth() - (open ? drawer.getWidth() : mPeekRight);
        }
        return drawer.getLeft();
    }

    private int drawerTop(View drawer, boolean open) {
        if (mPeekTop > 0) {
            return open ? 0 : mPeekTop - drawer.getHeight();
        }
        if (mPeekBottom > 0) {
            return getHeight() - (open ? drawer.getHeight() : mPeekBottom);
        }
        return drawer.getTop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View drawer = getChildAt(1);
        int drawerLeft = drawer.getLeft();
        int drawerTop = drawer.getTop();
        super.onLayout(changed, left, top, right, bottom);
        // A drag or settle in progress keeps the drawer where it is.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            drawerLeft = drawerLeft(drawer, mOpen);
            drawerTop = drawerTop(drawer, mOpen);
        }
        drawer.offsetLeftAndRight(drawerLeft - drawer.getLeft());
        drawer.offsetTopAndBottom(drawerTop - drawer.getTop());
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDraggingEnabled && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDraggingEnabled) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mDraggingEnabled && child == getChildAt(1);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.abs(drawerLeft(child, true) - drawerLeft(child, false));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return Math.abs(drawerTop(child, true) - drawerTop(child, false));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int open = drawerLeft(child, true);
            int closed = drawerLeft(child, false);
            return Math.max(Math.min(open, closed), Math.min(left, Math.max(open, closed)));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int open = drawerTop(child, true);
            int closed = drawerTop(child, false);
            return Math.max(Math.min(open, closed), Math.min(top, Math.max(open, closed)));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int openLeft = drawerLeft(child, true);
            int closedLeft = drawerLeft(child, false);
            int openTop = drawerTop(child, true);
            int closedTop = drawerTop(child, false);
            // A fling towards either end decides; without one the nearer end wins.
            float velocityToOpen = Math.signum(openLeft - closedLeft) * xvel + Math.signum(openTop - closedTop) * yvel;
            int range = Math.abs(openLeft - closedLeft) + Math.abs(openTop - closedTop);
            int travelled = Math.abs(child.getLeft() - closedLeft) + Math.abs(child.getTop() - closedTop);
            mOpen = velocityToOpen > 0 || velocityToOpen == 0 && travelled > range / 2;
            mDragHelper.settleCapturedViewAt(mOpen ? openLeft : closedLeft, mOpen ? openTop : closedTop);
            invalidate();
        }
    }
}
