package com.jaltetix.glide.utils.Glide;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;

/**
 * Target that shows a loaded bitmap in a GlideView, which then hides its placeholder.
 */
public class CustomViewTarget extends ViewTarget<GlideView, Bitmap> {

    public CustomViewTarget(GlideView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        view.setBitmap(resource);
    }
}
