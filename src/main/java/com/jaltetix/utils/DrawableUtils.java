/*
 * getBitmap builds on getDrawable: it loads the resource, then paints it over the whole of a fresh
 * ARGB_8888 bitmap.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;

/**
 * Drawables from resources, vector ones included.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap.
     */
    public static Bitmap getBitmap(Context context, @DrawableRes int drawableId) {
        Drawable drawable = getDrawable(context, drawableId);
        // The resource needs a positive intrinsic size, since createBitmap rejects a width or
        // height of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so without this the bitmap would stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
