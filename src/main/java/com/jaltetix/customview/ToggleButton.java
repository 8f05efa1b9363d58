/*
 * Draws a two-state switch whose whole look is driven by one float, mPosition, which both blends
 * the track colour and places the spot along the track. The state changes only in setState, which
 * records the new state and then either starts the shared animator from wherever the spot is now
 * or jumps straight to the end and redraws. The animator's update listener writes each frame's
 * value into mPosition and invalidates, so onDraw only reads state. performClick flips the state
 * before calling the listener, so the listener sees the new value.
 */
package com.jaltetix.customview;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaltetix.R;

/**
 * An on/off switch: a rounded track with a white spot that slides to the right when on. A click
 * toggles it and tells the listener; setting the state from code tells no one.
 */
public class ToggleButton extends View {

    /**
     * Default size in dp, which onMeasure scales by screen density: 50 x 30 dp becomes 100 x 60 px
     * at density 2, and an exact or at-most spec from the parent can override it.
     */
    private static final int WIDTH_DP = 50;
    private static final int HEIGHT_DP = 30;
    /**
     * Gap in dp between the spot's edge and the track's edge, converted to pixels once in the
     * constructor.
     */
    private static final int SPOT_INSET_DP = 2;
    /**
     * Milliseconds for any slide, so a slide started mid-way takes as long as a full one.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * Told when a click changes the state.
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private final int mOnColor;
    private final int mOffColor;
    private final float mSpotInset;
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);

    private boolean mToggleOn;
    /**
     * 0 drawn off, 1 drawn on; in between while sliding.
     */
    private float mPosition;
    private int mIndex;
    private OnToggleChanged mListener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = ContextCompat.getColor(context, R.color.color6);
        mOffColor = ContextCompat.getColor(context, R.color.color8_30);
        mSpotInset = SPOT_INSET_DP * getResources().getDisplayMetrics().density;
        mAnimator.setDuration(ANIM_DURATION);
        // Each frame copies the animated value into mPosition and redraws, which is how a slide
        // reaches onDraw.
        mAnimator.addUpdateListener(animation -> {
            mPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Without being clickable, the default touch handling would not turn a tap into
        // performClick.
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    /**
     * The position of the row this toggle belongs to.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    public boolean isToggleOn() {
        return mToggleOn;
    }

    public void setToggleOn() {
        setToggleOn(true);
    }

    public void setToggleOn(boolean animate) {
        setState(true, animate);
    }

    public void setToggleOff() {
        setToggleOff(true);
    }

    public void setToggleOff(boolean animate) {
        setState(false, animate);
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so onToggle gets the new value; super still
        // runs any OnClickListener.
        setState(!mToggleOn, true);
        if (mListener != null) {
            mListener.onToggle(mToggleOn);
        }
        return super.performClick();
    }

    private void setState(boolean on, boolean animate) {
        mToggleOn = on;
        // Cancel first so an unfinished slide stops writing mPosition; the new slide then starts
        // from where the spot is, e.g. 0.4 when reversed mid-way, not from an end.
        mAnimator.cancel();
        if (animate) {
            mAnimator.setFloatValues(mPosition, on ? 1 : 0);
            mAnimator.start();
        } else {
            mPosition = on ? 1 : 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a pill whose end caps have half the height as radius, and the spot's centre
        // runs from radius to width minus radius; on a 100 x 60 px view that is x 30 at 0, 50 at
        // 0.5 and 70 at 1.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        // The colour blends with the position, so mid-slide the track is between the off and on
        // colours.
        mPaint.setColor((int) mArgbEvaluator.evaluate(mPosition, mOffColor, mOnColor));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float spotX = radius + mPosition * (getWidth() - 2 * radius);
        mPaint.setColor(0xffffffff);
        // The spot's radius is the track radius less the inset, e.g. 30 - 4 = 26 px at density 2.
        canvas.drawCircle(spotX, radius, radius - mSpotInset, mPaint);
    }
}
