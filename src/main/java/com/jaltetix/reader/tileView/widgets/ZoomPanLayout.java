package com.jaltetix.reader.tileView.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.jaltetix.reader.tileView.geom.FloatMathHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewGroup that shows its content (every child, laid out at the content's scaled size) scrolled
 * and scaled by touch: drag, fling, pinch and double tap, between the minimum and maximum scale.
 * Content smaller than the view is centred.
 */
public class ZoomPanLayout extends ViewGroup {

    private static final int ZOOM_ANIMATION_DURATION = 400;

    public enum MinimumScaleMode {
        /**
         * The whole content fits in the view.
         */
        FIT,
        /**
         * The content fills the view in both directions.
         */
        FILL
    }

    protected float mMinScale;
    protected boolean mCanHandleTouchEvent = true;
    private float mMaxScale = 1;
    private float mScale = 1;
    private int mBaseWidth;
    private int mBaseHeight;
    private int mMaxVelocity = Integer.MAX_VALUE;
    private boolean mIsDragging;
    private MinimumScaleMode mMinimumScaleMode = MinimumScaleMode.FILL;
    private final List<ZoomPanListener> mZoomPanListeners = new ArrayList<>();
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public ZoomPanLayout(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mIsDragging = true;
                scrollBy((int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int velocityMaxX = (int) Math.max(-mMaxVelocity, Math.min(velocityX, mMaxVelocity));
                int velocityMaxY = (int) Math.max(-mMaxVelocity, Math.min(velocityY, mMaxVelocity));
                mScroller.fling(getScrollX(), getScrollY(), -velocityMaxX, -velocityMaxY,
                        0, Math.max(0, getScaledWidth() - getWidth()), 0, Math.max(0, getScaledHeight() - getHeight()));
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                processHit(e, (int) e.getX() + getScrollX(), (int) e.getY() + getScrollY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return ZoomPanLayout.this.onDoubleTap(e);
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // a parent pager must not take the gesture over
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyZoomBegin(ZoomPanListener.Origination.PINCH);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleAround(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                notifyZoomEnd(ZoomPanListener.Origination.PINCH);
            }
        });
    }

    /**
     * Sets the size of the content at scale 1.
     */
    public void setSize(int width, int height) {
        mBaseWidth = width;
        mBaseHeight = height;
        requestLayout();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Sets the scale, kept between the limits, keeping the content point at the view's top left
     * corner in place, and reports it to the listeners' onZoomEnd when it changed.
     */
    public void setScale(float scale) {
        float previous = mScale;
        scaleAround(scale, 0, 0);
        if (mScale != previous) {
            notifyZoomEnd(null);
        }
    }

    public void setScaleLimits(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
    }

    public void setMinimumScaleMode(MinimumScaleMode minimumScaleMode) {
        mMinimumScaleMode = minimumScaleMode;
    }

    public void setMaxVeloCity(int maxVelocity) {
        mMaxVelocity = maxVelocity;
    }

    public void setCanHandleTouchEvent(boolean canHandleTouchEvent) {
        mCanHandleTouchEvent = canHandleTouchEvent;
    }

    public void addZoomPanListener(ZoomPanListener zoomPanListener) {
        mZoomPanListeners.add(zoomPanListener);
    }

    /**
     * Returns the minimum scale that the minimum scale mode gives for the scales at which the
     * content's width and height match the view's.
     */
    protected float calculatedMinScale(float minimumScaleX, float minimumScaleY) {
        return mMinimumScaleMode == MinimumScaleMode.FIT ? Math.min(minimumScaleX, minimumScaleY) : Math.max(minimumScaleX, minimumScaleY);
    }

    /**
     * Called on a single tap; x and y are the point in the scaled content.
     */
    protected void processHit(MotionEvent e, int x, int y) {
    }

    /**
     * Zooms in twice as far around the tapped point, or back out to the minimum from the maximum.
     */
    public boolean onDoubleTap(MotionEvent event) {
        float destination = mScale >= mMaxScale ? getEffectiveMinScale() : mScale * 2;
        float focusX = event.getX();
        float focusY = event.getY();
        float x = (getScrollX() + focusX) / mScale;
        float y = (getScrollY() + focusY) / mScale;
        ValueAnimator animator = ValueAnimator.ofFloat(mScale, destination);
        animator.setDuration(ZOOM_ANIMATION_DURATION);
        animator.addUpdateListener(animation -> scaleAt((float) animation.getAnimatedValue(), x, y, focusX, focusY));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyZoomEnd(ZoomPanListener.Origination.DOUBLE_TAP);
            }
        });
        notifyZoomBegin(ZoomPanListener.Origination.DOUBLE_TAP);
        animator.start();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanHandleTouchEvent) {
            return false;
        }
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsDragging) {
            mIsDragging = false;
            // a fling reports its own end
            if (mScroller.isFinished()) {
                notifyPanEnd(ZoomPanListener.Origination.DRAG);
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) {
                notifyPanEnd(ZoomPanListener.Origination.FLING);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(constrain(x, getScaledWidth(), getWidth()), constrain(y, getScaledHeight(), getHeight()));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return constrain(getScrollX() + Integer.signum(direction), getScaledWidth(), getWidth()) != getScrollX();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the minimum scale depends on the view's size
        setScale(mScale);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getScaledWidth();
        int height = getScaledHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(0, 0, width, height);
        }
        scrollTo(getScrollX(), getScrollY());
    }

    private int getScaledWidth() {
        return FloatMathHelper.scale(mBaseWidth, mScale);
    }

    private int getScaledHeight() {
        return FloatMathHelper.scale(mBaseHeight, mScale);
    }

    private float getEffectiveMinScale() {
        if (mBaseWidth <= 0 || mBaseHeight <= 0) {
            return mMinScale;
        }
        return Math.max(mMinScale, calculatedMinScale(getWidth() / (float) mBaseWidth, getHeight() / (float) mBaseHeight));
    }

    /**
     * Sets the scale, kept between the limits, keeping the content point at focusX, focusY of
     * the view in place.
     */
    private void scaleAround(float scale, float focusX, float focusY) {
        scaleAt(scale, (getScrollX() + focusX) / mScale, (getScrollY() + focusY) / mScale, focusX, focusY);
    }

    /**
     * Sets the scale, kept between the limits, with the content point x, y (at scale 1) at
     * focusX, focusY of the view.
     */
    private void scaleAt(float scale, float x, float y, float focusX, float focusY) {
        mScale = Math.max(getEffectiveMinScale(), Math.min(scale, mMaxScale));
        scrollTo(Math.round(x * mScale - focusX), Math.round(y * mScale - focusY));
        requestLayout();
        invalidate();
    }

    /**
     * Returns the scroll that keeps the content on screen; content smaller than the view is
     * centred.
     */
    private static int constrain(int scroll, int contentSize, int viewSize) {
        if (contentSize < viewSize) {
            return (contentSize - viewSize) / 2;
        }
        return Math.max(0, Math.min(scroll, contentSize - viewSize));
    }

    private void notifyPanEnd(ZoomPanListener.Origination origin) {
        for (ZoomPanListener listener : mZoomPanListeners) {
            listener.onPanEnd(getScrollX(), getScrollY(), origin);
        }
    }

    private void notifyZoomBegin(ZoomPanListener.Origination origin) {
        for (ZoomPanListener listener : mZoomPanListeners) {
            listener.onZoomBegin(mScale, origin);
        }
    }

    private void notifyZoomEnd(ZoomPanListener.Origination origin) {
        for (ZoomPanListener listener : mZoomPanListeners) {
            listener.onZoomEnd(mScale, origin);
        }
    }

    /**
     * Told when a pan or a zoom ends and when a zoom begins. A scale set in code is told as the
     * end of a zoom with a null origin.
     */
    public interface ZoomPanListener {
        enum Origination {
            DRAG,
            FLING,
            PINCH,
            DOUBLE_TAP
        }

        void onPanEnd(int x, int y, Origination origin);

        void onZoomBegin(float scale, Origination origin);

        void onZoomEnd(float scale, Origination origin);
    }

    public static class SimpleZoomPanListener implements ZoomPanListener {
        @Override
        public void onPanEnd(int x, int y, Origination origin) {
        }

        @Override
        public void onZoomBegin(float scale, Origination origin) {
        }

        @Override
        public void onZoomEnd(float scale, Origination origin) {
        }
    }
}
