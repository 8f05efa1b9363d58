package com.jaltetix.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ImageView sized to its image's aspect ratio: a fixed width sets the height, otherwise a fixed
 * height sets the width. A tint view given to it is kept at the same size, so it covers the image
 * exactly.
 */
public class AspectRatioImageview extends AppCompatImageView {

    private View mTintView;

    public AspectRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintView(View tintView) {
        mTintView = tintView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        boolean hasRatio = drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
        if (hasRatio && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else if (hasRatio && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTintView != null) {
            ViewGroup.LayoutParams params = mTintView.getLayoutParams();
            params.width = w;
            params.height = h;
            mTintView.requestLayout();
        }
    }
}
