/*
 * Builds a RelativeLayout with two children: a placeholder ImageView centred in the parent and a
 * cover ImageView laid out above it. initGlideView reads the view's styleable attributes once,
 * sizes the placeholder, and builds the cover either as a plain ImageView or as a subclass that
 * resizes itself to the bitmap's aspect ratio. setImage and setBitmap apply the stored scale type,
 * show the content and hide the placeholder.
 */
package com.jaltetix.glide.utils.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class GlideView extends RelativeLayout {

    private ImageView ivBackground;
    private ImageView ivCover;

    /**
     * Fixed id given to the placeholder so that the cover's ABOVE rule can point at it.
     */
    private final int BACKGROUND_ID = 10;

    private ScaleType mScaleType;
    /**
     * Indexed by the integer in styleable attribute 8, so values 0 to 7 map in this order; any
     * other non-negative value throws ArrayIndexOutOfBoundsException.
     */
    private final ScaleType[] sScaleTypeArray = {ScaleType.MATRIX, ScaleType.FIT_XY,
            ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END,
            ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};

    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGlideView(context, attrs, 0);
    }

    public GlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGlideView(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the value; the cover picks it up during init or at the next setImage or
     * setBitmap call.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }

        if (mScaleType != scaleType) {
            mScaleType = scaleType;
        }
    }

    private void initGlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        mScaleType = ScaleType.FIT_END;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlideView, defStyleAttr, 0);
        // The numbers 0 to 8 passed to the getters are indexes into R.styleable.GlideView, not
        // attribute ids.
        int placeHolderResId = a.getResourceId(7, R.drawable.placeholder_large_s);
        Drawable placeHolder = DrawableUtils.getDrawable(context, placeHolderResId);

        int layoutWidth = a.getLayoutDimension(5, ViewGroup.LayoutParams.MATCH_PARENT);
        int layoutHeight = a.getLayoutDimension(4, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 means the attribute is absent, which keeps the FIT_END default.
        int scaleTypeIndex = a.getInt(8, -1);
        if (scaleTypeIndex >= 0) {
            setScaleType(sScaleTypeArray[scaleTypeIndex]);
        }
        boolean adjustCoverView = a.getBoolean(0, true);
        boolean alignBottom = a.getBoolean(1, false);
        boolean alignTop = a.getBoolean(2, false);
        boolean fitX = a.getBoolean(3, false);
        // Every value is copied into locals first, since the TypedArray must not be read after
        // recycle.
        a.recycle();

        ivBackground = new ImageView(context);
        final Resources res = getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();

        int px;
        // The default placeholder gets a square sized from 100 through getDPI, and any other
        // placeholder gets one sized from 50.
        if (placeHolderResId == R.drawable.placeholder_large_s) {
            px = DeviceMetricsUtils.getDPI(100, dm);
        } else {
            //small placeholder
            px = DeviceMetricsUtils.getDPI(50, dm);
        }

        LayoutParams layoutParams = new LayoutParams(px, px);
        layoutParams.addRule(CENTER_IN_PARENT);
        ivBackground.setLayoutParams(layoutParams);
        ivBackground.setId(BACKGROUND_ID);
        ivBackground.setImageDrawable(placeHolder);

        addView(ivBackground);

        // Both branches leave ivCover set, which the shared code below needs; only the fitX branch
        // centres the cover horizontally.
        if (fitX) {
            setIvCoverTypeFitX(context);
            layoutParams = new LayoutParams(layoutWidth, layoutHeight);
            layoutParams.addRule(CENTER_HORIZONTAL);
        } else {
            ivCover = new ImageView(context);
            layoutParams = new LayoutParams(layoutWidth, layoutHeight);
        }

        layoutParams.addRule(ABOVE, ivBackground.getId());
        if (adjustCoverView) {
            ivCover.setAdjustViewBounds(true);
        }

        // If both flags are set, alignTop wins.
        if (alignTop) {
            layoutParams.addRule(ALIGN_PARENT_TOP);
        } else if (alignBottom) {
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        }

        ivCover.setScaleType(mScaleType);
        ivCover.setLayoutParams(layoutParams);

        addView(ivCover);
    }

    private void setIvCoverTypeFitX(Context context) {
        ivCover = new ImageView(context) {
            @Override
            public void setImageBitmap(Bitmap bm) {
                super.setImageBitmap(bm);

                Drawable drawable = getDrawable();
                if (drawable == null) {
                    return;
                }

                // These are the view's current measured size, which is 0 before the first layout
                // pass.
                float w = this.getWidth();
                float h = this.getHeight();

                // Aspect ratio of the bitmap: an 800 x 800 image gives 1.0.
                float dw = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

                // In a 400 x 300 view with that image, 400 / 1.0 = 400 > 300, so the params become
                // 300 x 300; a 1600 x 900 image gives 225, which is not above 300, so nothing
                // changes.
                if ((w / dw) > h) {
                    // Gotta scale down vertically
                    this.getLayoutParams().width = (int) (h * dw);
                    this.getLayoutParams().height = (int) h;
                }
            }
        };
        ivCover.setScaleType(mScaleType);
    }

    public void setImage(Drawable drawable) {
        ivCover.setScaleType(mScaleType);
        ivCover.setImageDrawable(drawable);
        // GONE rather than INVISIBLE, so the placeholder no longer takes up space once content is
        // shown.
        ivBackground.setVisibility(View.GONE);
    }

    public void setBitmap(Bitmap bm) {
        ivCover.setScaleType(mScaleType);
        ivCover.setImageBitmap(bm);
        ivBackground.setVisibility(View.GONE);
    }

    public ImageView getIvCover() {
        return ivCover;
    }
}
