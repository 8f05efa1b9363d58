/*
 * Builds the popup's content: an ImageView filling its parent, which Glide loads from the URL
 * field and scales to fit, centered. Progress is switched on before the load starts and off in
 * whichever listener callback ends it.
 */
package com.jaltetix.designElements;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.activity.PopupMediaActivity;

/**
 * Shows the image at URL fitted into the popup, with progress shown until it has loaded or failed.
 */
public class PopupImageImpl extends PopupMediaActivity {

    @Override
    public View getContentView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showProgress(true);
        // Glide loads asynchronously, so the view is returned at once and the picture fills in
        // later.
        Glide.with(this).load(URL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                showProgress(false);
                // Returning false lets Glide go on with its default handling: the target's failure
                // handling here, and setting the image on success.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                showProgress(false);
                return false;
            }
        }).into(imageView);
        return imageView;
    }
}
