package com.jaltetix.customview.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu on the left, behind the content. Opening slides the content to the right until only the
 * behind offset of it is left on screen; a shadow runs down its left edge. The content is dragged
 * open and closed by touch, within the touch mode, and moved by showMenu, showContent and toggle.
 * While the menu is open the content takes no touches, and a tap on it closes the menu.
 */
public class SlidingMenu extends ViewGroup {

    /**
     * A drag opens the menu only when it starts within a margin along the content's left edge.
     */
    public static final int TOUCHMODE_MARGIN = 0;

    /**
     * A drag anywhere on the content opens the menu.
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /**
     * No drag opens the menu.
     */
    public static final int TOUCHMODE_NONE = 2;

    private static final int TOUCH_MARGIN_DP = 48;
    private static final int SHADOW_COLOR = 0x66000000;

    /**
     * Told each time the menu starts to open.
     */
    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout mViewBehind;
    private final FrameLayout mViewAbove;
    private final ViewDragHelper mDragHelper;
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0, SHADOW_COLOR});
    private final int mTouchMargin;

    private int mShadowWidth;
    private int mBehindOffset;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean mSlidingEnabled = true;
    private boolean mMenuShowing;
    /**
     * The content's left edge: 0 while closed, the menu width while open.
     */
    private int mAboveLeft;
    private float mDownX;
    private OnOpenListener mOpenListener;

    public SlidingMenu(Context context) {
        super(context);
        mViewBehind = new FrameLayout(context);
        mViewBehind.setVisibility(INVISIBLE);
        mViewAbove = new FrameLayout(context);
        addView(mViewBehind);
        addView(mViewAbove);
        mTouchMargin = (int) (TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setContent(View view) {
        mViewAbove.removeAllViews();
        mViewAbove.addView(view);
    }

    public void setMenu(View view) {
        mViewBehind.removeAllViews();
        mViewBehind.addView(view);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /**
     * @param offset how much of the content stays on screen while the menu is open
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /**
     * @param mode TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE
     */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    /**
     * Turns dragging by touch on or off; the menu still opens and closes through the methods.
     */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        switchTo(true, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        switchTo(false, animate);
    }

    public void toggle() {
        switchTo(!mMenuShowing, true);
    }

    private void switchTo(boolean menuShowing, boolean animate) {
        setMenuShowing(menuShowing);
        int left = menuShowing ? getMenuWidth() : 0;
        if (animate) {
            if (mDragHelper.smoothSlideViewTo(mViewAbove, left, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mDragHelper.abort();
            ViewCompat.offsetLeftAndRight(mViewAbove, left - mViewAbove.getLeft());
            onAboveMoved(left);
        }
    }

    private void setMenuShowing(boolean menuShowing) {
        boolean opening = menuShowing && !mMenuShowing;
        mMenuShowing = menuShowing;
        if (opening && mOpenListener != null) {
            mOpenListener.onOpen();
        }
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void onAboveMoved(int left) {
        mAboveLeft = left;
        mViewBehind.setVisibility(left > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mViewBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY),
                heightSpec);
        mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mViewBehind.layout(0, 0, mViewBehind.getMeasuredWidth(), b - t);
        // A drag or slide in progress keeps its place; otherwise the content sits where the state
        // puts it, which also applies a state set before the first layout.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mAboveLeft = mMenuShowing ? getMenuWidth() : 0;
        }
        mViewAbove.layout(mAboveLeft, 0, mAboveLeft + r - l, b - t);
        mViewBehind.setVisibility(mAboveLeft > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowWidth > 0 && mAboveLeft > 0) {
            mShadow.setBounds(mAboveLeft - mShadowWidth, 0, mAboveLeft, getHeight());
            mShadow.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        boolean dragging = mDragHelper.shouldInterceptTouchEvent(ev);
        return dragging || mMenuShowing && mDownX >= mAboveLeft;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        mDragHelper.processTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMenuShowing && mDownX >= mAboveLeft
                && Math.abs(ev.getX() - mDownX) < mDragHelper.getTouchSlop()) {
            showContent();
        }
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != mViewAbove) {
                return false;
            }
            if (mMenuShowing) {
                return mDownX >= mAboveLeft;
            }
            return mTouchModeAbove == TOUCHMODE_FULLSCREEN
                    || mTouchModeAbove == TOUCHMODE_MARGIN && mDownX - mAboveLeft < mTouchMargin;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMenuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getMenuWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onAboveMoved(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides; without one the nearer side wins.
            int menuWidth = getMenuWidth();
            boolean open = xvel > 0 || xvel == 0 && mAboveLeft > menuWidth / 2;
            setMenuShowing(open);
            mDragHelper.settleCapturedViewAt(open ? menuWidth : 0, 0);
            invalidate();
        }
    }
}
