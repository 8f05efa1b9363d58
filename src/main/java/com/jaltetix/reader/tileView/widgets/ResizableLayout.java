package com.jaltetix.reader.tileView.widgets;

import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.designElements.MediaElement;
import com.jaltetix.reader.tileView.geom.FloatMathHelper;

/**
 * Lays its page elements out at their scaled place and size (their ScalingLayout.LayoutParams at
 * scale 1 times the ZoomPanLayout's scale), so they draw at full resolution.
 */
public class ResizableLayout extends ViewGroup {

    private final ZoomPanLayout mZoomPanLayout;

    public ResizableLayout(ZoomPanLayout zoomPanLayout) {
        super(zoomPanLayout.getContext());
        mZoomPanLayout = zoomPanLayout;
    }

    /**
     * Tells each element its size at the scale a zoom ended on.
     */
    public void onZoomEnd() {
        float scale = mZoomPanLayout.getScale();
        for (int i = 0; i < getChildCount(); i++) {
            MediaElement element = (MediaElement) getChildAt(i);
            LayoutParams params = element.getLayoutParams();
            element.elementIsResized(FloatMathHelper.scale(params.width, scale), FloatMathHelper.scale(params.height, scale));
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float scale = mZoomPanLayout.getScale();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ScalingLayout.LayoutParams params = (ScalingLayout.LayoutParams) child.getLayoutParams();
            int left = FloatMathHelper.scale(params.x, scale);
            int top = FloatMathHelper.scale(params.y, scale);
            int width = FloatMathHelper.scale(params.width, scale);
            int height = FloatMathHelper.scale(params.height, scale);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, top, left + width, top + height);
        }
    }
}
