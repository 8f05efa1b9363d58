/*
 * Runs a Blur.rs pass on a background thread and hands the result to a callback as a
 * BitmapDrawable on the main thread. Each constructor stores the source bitmap, resources, factor
 * and a weak reference to the context. The source comes from a view's drawing cache, from an
 * ImageView's BitmapDrawable or from a given bitmap. execute() submits the work to one shared
 * cached thread pool, and the callback is posted through a Handler on the main looper.
 */
package com.jaltetix.blurry.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlurTask {

    /**
     * A single pool is shared by every task. A cached pool starts threads on demand and reuses
     * idle ones, so concurrent execute calls run in parallel with no upper bound.
     */
    private static ExecutorService THREAD_POOL;

    static {
        THREAD_POOL = Executors.newCachedThreadPool();
    }

    private BlurFactor factor;
    private Callback callback;
    private Bitmap capture;
    private Resources res;
    private WeakReference<Context> contextWeakRef;

    /**
     * The snapshot is taken here at construction, so anything drawn on the view later is not part
     * of the blur. The factor's width and height are used as passed in.
     */
    public BlurTask(View source, BlurFactor factor, Callback callback) {
        source.setDrawingCacheEnabled(true);
        this.res = source.getResources();
        this.factor = factor;
        this.callback = callback;
        source.destroyDrawingCache();
        source.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        capture = source.getDrawingCache();
        contextWeakRef = new WeakReference<>(source.getContext());
    }

    /**
     * The cast throws ClassCastException if the drawable is not a BitmapDrawable. The caller's
     * BlurFactor is changed in place so the output matches the bitmap's size. If the drawable or
     * its bitmap is null, the context reference stays null and execute() then does nothing and
     * never calls back.
     */
    public BlurTask(ImageView imageView, BlurFactor factor, Callback callback) {
        this.res = imageView.getResources();
        this.factor = factor;
        this.callback = callback;
        if(imageView.getDrawable() != null) {
            capture = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if(capture != null) {
                this.factor.width = capture.getWidth();
                this.factor.height = capture.getHeight();
                contextWeakRef = new WeakReference<>(imageView.getContext());
            }
        }
    }

    public BlurTask(Context context, Bitmap source, BlurFactor factor, Callback callback) {
        this.res = context.getResources();
        this.factor = factor;
        this.callback = callback;
        this.capture = source;
        contextWeakRef = new WeakReference<>(context);
    }

    public void execute() {
        THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // A null reference means no source was captured, so nothing runs. The context from
                // get() can be null once it has been collected.
                if(contextWeakRef != null) {
                    Context context = contextWeakRef.get();
                    // Blur.rs returns null when the shrunk size has a zero side; the drawable then
                    // wraps no bitmap.
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(res, Blur.rs(context, capture, factor));
                    bitmapDrawable.setAlpha(255);

                    if (callback != null) {
                        // Posting to the main looper makes done() run on the UI thread, where
                        // views may be changed.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.done(bitmapDrawable);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Receives the blurred drawable on the main thread. done() is called once per execute, and
     * only when a callback was given.
     */
    public interface Callback {
        void done(BitmapDrawable drawable);
    }

}
