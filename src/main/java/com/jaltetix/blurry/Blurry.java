/*
 * Builds a blur request fluently. Composer collects the radius, sampling, colour and async flag
 * into one BlurFactor, and capture binds them to a bitmap. bmpInto then fills in the size and
 * blurs, either at once on the calling thread or in a BlurTask that sets the image when it
 * finishes.
 */
package com.jaltetix.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltetix.blurry.internal.Blur;
import com.jaltetix.blurry.internal.BlurFactor;
import com.jaltetix.blurry.internal.BlurTask;

/**
 * Blurs a bitmap into an ImageView: {@code Blurry.with(context).radius(25).capture(bitmap)
 * .bmpInto(imageView)}.
 */
public class Blurry {

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {

        private final Context context;
        /**
         * One factor per Composer, handed to capture by reference, so radius, sampling or color
         * calls made after capture still change what the captured request uses.
         */
        private final BlurFactor factor = new BlurFactor();
        private boolean async;

        Composer(Context context) {
            this.context = context;
        }

        public Composer radius(int radius) {
            factor.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            factor.sampling = sampling;
            return this;
        }

        public Composer color(int color) {
            factor.color = color;
            return this;
        }

        /**
         * Blurs on a pool thread; the image is set on the main thread when done.
         */
        public Composer async() {
            async = true;
            return this;
        }

        public BitmapComposer capture(Bitmap bitmap) {
            // The async flag is copied by value here, so calling async() after capture has no
            // effect on this BitmapComposer.
            return new BitmapComposer(context, bitmap, factor, async);
        }
    }

    public static class BitmapComposer {

        private final Context context;
        private final Bitmap bitmap;
        private final BlurFactor factor;
        private final boolean async;

        BitmapComposer(Context context, Bitmap bitmap, BlurFactor factor, boolean async) {
            this.context = context;
            this.bitmap = bitmap;
            this.factor = factor;
            this.async = async;
        }

        /**
         * Sets the blurred bitmap, at the captured bitmap's size, as the target's image.
         */
        public void bmpInto(final ImageView target) {
            // Width and height are set only now, from the bitmap, overwriting any earlier values
            // in the shared factor.
            factor.width = bitmap.getWidth();
            factor.height = bitmap.getHeight();
            if (async) {
                new BlurTask(context, bitmap, factor, new BlurTask.Callback() {
                    @Override
                    public void done(BitmapDrawable drawable) {
                        target.setImageDrawable(drawable);
                    }
                }).execute();
            } else {
                // The blur runs before this returns, so on the main thread it holds up the UI for
                // the whole blur.
                target.setImageDrawable(new BitmapDrawable(context.getResources(), Blur.rs(context, bitmap, factor)));
            }
        }
    }
}
