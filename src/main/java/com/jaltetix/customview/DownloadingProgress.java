/*
 * Draws a dim full ring as the track, with a white arc over it whose sweep follows
 * setAnglePercentage. onMeasure asks for a 48 dp square, and onDraw fits the ring into the smaller
 * side, centred.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a ring filling clockwise from the top.
 */
public class DownloadingProgress extends View {

    private static final int SIZE_DP = 48;
    private static final int STROKE_DP = 4;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mSweepAngle;

    public DownloadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels by display density; at density 2 the stroke is 8 px.
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x66ffffff);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(0xffffffff);
    }

    /**
     * @param percentage 0 to 100
     */
    public void setAnglePercentage(float percentage) {
        // Percent to degrees: 25 gives 90 and 100 gives 360. The value is used as given, with no
        // limit applied.
        mSweepAngle = 360 * percentage / 100;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 48 dp wish unless the parent's spec is EXACTLY, which uses the
        // spec size, or AT_MOST, which caps it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so half its width comes off each side to keep the
        // ring inside the view; a 96 px view with an 8 px stroke gets radius 44.
        float radius = (Math.min(getWidth(), getHeight()) - mTrackPaint.getStrokeWidth()) / 2;
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        canvas.drawOval(mOval, mTrackPaint);
        // A start angle of -90 is the top, and a positive sweep runs clockwise.
        canvas.drawArc(mOval, -90, mSweepAngle, false, mProgressPaint);
    }
}
