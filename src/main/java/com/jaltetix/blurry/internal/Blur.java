/*
 * Produces a blurred copy of a view's current drawing or of a given bitmap, using RenderScript's
 * intrinsic blur. The View overload takes a fresh snapshot of the view and passes it to the Bitmap
 * overload. That overload draws the bitmap shrunk by factor.sampling and tinted with factor.color,
 * blurs the small bitmap with factor.radius, then scales it back up to factor.width ×
 * factor.height. BlurFactor supplies every parameter, and the result is null when the shrunk size
 * has a zero side.
 */
package com.jaltetix.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class Blur {

    /**
     * Enabling the cache, destroying any old cache and then reading it forces a new low-quality
     * capture of the view as it is drawn now. The capture is recycled once it has been blurred, so
     * only the returned bitmap stays usable.
     */
    public static Bitmap rs(View source, final BlurFactor factor) {
        source.setDrawingCacheEnabled(true);
        source.destroyDrawingCache();
        source.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        final Bitmap sourceBitmap = source.getDrawingCache();

        Bitmap bitmap = rs(source.getContext(), sourceBitmap, factor);
        sourceBitmap.recycle();

        return bitmap;
    }

    public static Bitmap rs(Context context, Bitmap fullSizeBlurBitmap, final BlurFactor factor) {

        // The int cast truncates, so 1080 / 8 gives 135 and 1920 / 8 gives 240. A side shorter
        // than sampling truncates to 0, which Bitmap.createBitmap rejects, so the size check must
        // run before any bitmap is created.
        final int scaledWidth = (int) (factor.width / factor.sampling);
        final int scaledHeight = (int) (factor.height / factor.sampling);

        if (Helper.hasZero(scaledWidth, scaledHeight)) {
            return null;
        }

        final Bitmap input = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(input);
        // The canvas is scaled by the reciprocal of sampling, so drawing the full-size bitmap at
        // 0,0 fills the small one: 1080 px drawn at 1/8 covers 135 px.
        canvas.scale(1 / factor.sampling, 1 / factor.sampling);

        final Paint paint = new Paint();
        // The filter flag smooths the downscale. SRC_ATOP paints factor.color only over pixels the
        // bitmap already covers, so transparent areas stay transparent.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(fullSizeBlurBitmap, 0, 0, paint);

        final RenderScript rs = RenderScript.create(context);
        // The input allocation is backed by the small bitmap, and the output has the same type.
        // U8_4 matches ARGB_8888's four 8-bit channels per pixel.
        final Allocation allocation = Allocation.createFromBitmap(rs, input, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, allocation.getType());
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        blur.setInput(allocation);
        // ScriptIntrinsicBlur accepts only a radius greater than 0 and at most 25, so
        // factor.radius must lie in that range or setRadius throws.
        blur.setRadius(factor.radius);
        blur.forEach(output);

        // The blurred pixels are copied back into the small bitmap, which then serves as the
        // result, so no second bitmap is needed at this size.
        output.copyTo(input);

        rs.destroy();

        // With sampling 1 the bitmap is already full size. Otherwise it is upscaled with
        // filtering, for example 135×240 back to 1080×1920, and the small copy is recycled.
        if (factor.sampling == 1f) {
            return input;
        } else {
            final Bitmap scaled = Bitmap.createScaledBitmap(input, factor.width, factor.height, true);
            input.recycle();

            return scaled;
        }
    }

}
