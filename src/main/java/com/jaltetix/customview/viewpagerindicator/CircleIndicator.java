/*
 * Measures and draws page circles for whatever count a subclass reports through getCount, so the
 * same drawing serves both pagers and lists. Changes to the current page, the orientation or the
 * count all go through notifyDataSetChanged, which asks for both a new measure and a redraw, since
 * the count sets the view's length. Measuring and drawing share getLength, so the measured length
 * and the drawn run of circles match.
 */
package com.jaltetix.customview.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaltetix.R;

/**
 * A row (or column) of circles, one per page, centred in the view; the current page's circle is
 * in the strong colour, the others in the faint one.
 */
abstract class CircleIndicator extends View {

    private static final int RADIUS_DP = 4;

    /**
     * Faint paint for ordinary pages; mFillPaint marks the current one.
     */
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /**
     * A value outside 0 to count - 1 fills no circle.
     */
    private int mCurrentPage;
    private boolean mVertical;

    CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPagePaint.setColor(ContextCompat.getColor(context, R.color.color8_30));
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.color8));
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    abstract int getCount();

    /**
     * Lays the circles out down the view instead of across it.
     */
    void setVertical(boolean vertical) {
        mVertical = vertical;
        notifyDataSetChanged();
    }

    public void setCurrentItem(int item) {
        mCurrentPage = item;
        notifyDataSetChanged();
    }

    /**
     * Redraws for a changed page count.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * Circle centres are three radii apart.
     */
    private float getLength(int count) {
        // A run of count circles spans count diameters plus count - 1 gaps of one radius, e.g. 3
        // circles of radius 8 px take (9 - 1) * 8 = 64 px; zero circles take no space rather than
        // -mRadius.
        return count == 0 ? 0 : (3 * count - 1) * mRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The length rounds up to whole pixels and the thickness is one diameter; padding is then
        // added on each side.
        int length = (int) Math.ceil(getLength(getCount()));
        int thickness = (int) Math.ceil(2 * mRadius);
        int width = (mVertical ? thickness : length) + getPaddingLeft() + getPaddingRight();
        int height = (mVertical ? length : thickness) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The first centre is half the run before the middle, plus one radius: with centre 100 and
        // length 64 it is 100 - 32 + 8 = 76, then 100 and 124.
        float first = (mVertical ? centerY : centerX) - getLength(count) / 2 + mRadius;
        for (int i = 0; i < count; i++) {
            float position = first + 3 * mRadius * i;
            canvas.drawCircle(mVertical ? centerX : position, mVertical ? position : centerY, mRadius,
                    i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }
}
