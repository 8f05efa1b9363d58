package com.jaltetix.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that takes no swipes while it is disabled (setEnabled(false)); its pages still get
 * their touches. A swipe towards a next page on the last page is reported to the swipe-out
 * listener.
 */
public class DeactivatableViewPager extends ViewPager {

    /**
     * Told when the user swipes past the last page.
     */
    public interface OnSwipeOutListener {
        void onSwipeOut();
    }

    private final int mTouchSlop;
    private OnSwipeOutListener mOnSwipeOutListener;
    private float mDownX;

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mOnSwipeOutListener = listener;
    }

    public void removeOnSwipeOutListener() {
        mOnSwipeOutListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        // Checked before the pager handles the release, while the current item is still the one
        // the swipe started on.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnSwipeOutListener != null
                && getCurrentItem() == getAdapter().getCount() - 1 && mDownX - ev.getX() > mTouchSlop) {
            mOnSwipeOutListener.onSwipeOut();
        }
        return super.onTouchEvent(ev);
    }
}
