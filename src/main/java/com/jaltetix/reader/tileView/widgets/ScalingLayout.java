/*
 * Draws its content at a zoom factor: measuring and layout give each child the container's size
 * converted through FloatMathHelper.unscale with the current scale, while drawing applies the same
 * scale to the canvas. Media elements go into one lazily created RelativeLayout child. The nested
 * LayoutParams carry x/y coordinates alongside RelativeLayout margins. setScale only requests a
 * redraw; the new factor reaches child sizes at the next measure and layout pass.
 */
package com.jaltetix.reader.tileView.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltetix.designElements.MediaElement;
import com.jaltetix.reader.tileView.geom.FloatMathHelper;

public class ScalingLayout extends ViewGroup {
    /**
     * Zoom factor read by onMeasure, onLayout and onDraw; 1.0 leaves sizes unchanged.
     */
    private float mScale = 1.0f;
    private RelativeLayout relativeLayout;


    public ScalingLayout(Context context) {
        super(context);

        // ViewGroups skip onDraw by default, so clearing this flag is what lets onDraw apply the
        // canvas scale.
        setWillNotDraw(false);
    }

    /**
     * Sets the view's scale
     *
     * @param scale new scale
     */
    public void setScale(float scale) {
        mScale = scale;

        invalidate();
    }

    public void addViewToScallingLayout(MediaElement div) {
        // The first call creates the RelativeLayout and attaches it as a child; later calls reuse
        // it, so every MediaElement added here ends up in the same container.
        if (relativeLayout == null) {
            relativeLayout = new RelativeLayout(getContext());
            addView(relativeLayout);
        }
        relativeLayout.addView(div);
    }

    /**
     * Returns the view's current scale
     *
     * @return current scale
     */
    public float getScale() {
        return mScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        parentWidth = (int) FloatMathHelper.unscale(parentWidth, mScale);
        parentHeight = (int) FloatMathHelper.unscale(parentHeight, mScale);

        // EXACTLY forces every child to the converted size, whatever its own LayoutParams ask for.
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentHeight,
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // Measure our view with the given dimensions
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Same conversion as in onMeasure, applied to the bounds the parent actually assigned.
        int parentWidth = (int) FloatMathHelper.unscale(right - left, mScale);
        int parentHeight = (int) FloatMathHelper.unscale(bottom - top, mScale);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children were still measured in onMeasure but get no bounds here.
            if (child.getVisibility() != GONE) {
                // Every visible child is pinned to the top-left corner and given the full
                // converted size, so LayoutParams x/y and margins don't move children at this
                // level.
                child.layout(0, 0, parentWidth, parentHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The scale is set before the superclass draws, so drawing done on this canvas afterwards
        // is enlarged or shrunk by mScale.
        canvas.scale(mScale, mScale);

        super.onDraw(canvas);
    }

    /**
     * RelativeLayout params with extra x/y coordinates; defaultX/defaultY keep the values last
     * passed to setCoordinates.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {
        // X/Y coordinates for view
        public int x = 0;
        public int y = 0;

        public int defaultX = 0;
        public int defaultY = 0;

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int left, int top) {
            super(width, height);

            // This constructor positions the view through RelativeLayout margins and leaves x, y
            // and the defaults at 0.
            leftMargin = left;
            topMargin = top;
        }

        /**
         * Sets the positioning of this view in the super view
         *
         * @param x left position
         * @param y top position
         */
        public void setCoordinates(int x, int y) {
            this.x = x;
            this.y = y;

            // The defaults are overwritten together with x/y, so both pairs match right after this
            // call.
            this.defaultX = x;
            this.defaultY = y;
        }
    }
}
