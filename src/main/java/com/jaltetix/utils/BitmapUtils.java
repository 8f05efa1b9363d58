/*
 * Static helpers that produce Bitmaps by slicing, scaling, recompressing, bordering, joining or
 * snapshotting a view; none of them modifies the bitmap it is given. loadViewBitmap chains three
 * steps: capturing the view, downscaling it to a third, and the private JPEG round trip in codec.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BitmapUtils {


    private static final float BLUR_RADIUS = 25f;
    private static final float BITMAP_SCALE = 0.1f;

    /**
     * Throws so the class can't be instantiated, even by reflection.
     */
    private BitmapUtils() {
        String exceptionMessage = "Unable to instantiate " + BitmapUtils.class.getCanonicalName();
        throw new RuntimeException(exceptionMessage);
    }

    public static ArrayList<Bitmap> splitImage(Bitmap bitmap, int glueCount) {

        //For height of the small image pieces
        int pieceHeight;

        //Array to store all the small image pieces
        ArrayList<Bitmap> pieces = new ArrayList<>(glueCount);

        Log.i("dsfsdfs", " " + bitmap.getHeight());

        //calculate the height of smaller pieces of images
        pieceHeight = bitmap.getHeight() / glueCount;

        Bitmap bmp;
        //Slice the original image into small pieces
        int line = 0;
        // Slices are full-width horizontal strips taken top to bottom. For a 1000-pixel-high
        // bitmap and glueCount 4, pieceHeight is 250 and strips start at rows 0, 250, 500 and 750.
        // A glueCount of 0 makes the earlier division throw ArithmeticException.
        for (int i = 0; i < glueCount; i++) {
            if (line + pieceHeight > bitmap.getHeight()) {
                pieceHeight = bitmap.getHeight() - line;
            }
            bmp = Bitmap.createBitmap(bitmap, 0, line, bitmap.getWidth(), pieceHeight);
            pieces.add(bmp);
            line = line + pieceHeight;
        }

        return pieces;
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that it fits inside width x height.
     */
    public static Bitmap createScaleBitmap(Bitmap bitmap, int width, int height) {

        // Ratios of source to target size per axis; dividing both dimensions by the larger ratio
        // makes the result fit. For a 2000x1000 bitmap into 500x500, bh is 2 and bw is 4, so the
        // else branch divides by 4 and yields 500x250.
        double bh = (double) bitmap.getHeight() / height;
        double bw = (double) bitmap.getWidth() / width;
        int deskW, deskH;
        // divide by the larger of the two ratios
        if ((bw / bh) < 1) {
            deskW = (int) (bitmap.getWidth() / bh);
            deskH = (int) (bitmap.getHeight() / bh);
        } else {
            deskW = (int) (bitmap.getWidth() / bw);
            deskH = (int) (bitmap.getHeight() / bw);

        }
        // Filtering is off, so pixels are sampled without smoothing.
        bitmap = Bitmap.createScaledBitmap(bitmap, deskW, deskH, false);
        return bitmap;
    }


    /**
     * Round-trips the bitmap through compress and decode, so the result carries the artifacts of
     * the chosen format and quality.
     */
    public static Bitmap codec(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return bitmap;
    }


    public static void drawBorder(Bitmap originalBitmap, ImageView imageView, int color) {
        // Canvas needs a mutable bitmap, so the border is drawn on an ARGB_8888 copy and the
        // original stays untouched.
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        // The view gets the copy before drawing; the border lands in that same bitmap object.
        imageView.setImageBitmap(bitmap);
        Paint paint = new Paint();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(10);

        int width = originalBitmap.getWidth(), height = originalBitmap.getHeight();
        // The stroke is centred on the rectangle's edge, so only about half of the 10-pixel width
        // falls inside the bitmap.
        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * Places c on the left and s to its right, both top-aligned; a 100x200 c and a 50x300 s give a
     * 150x300 result.
     */
    public static Bitmap combineImages(Bitmap c, Bitmap s) {
        int width, height;
        if (c.getHeight() > s.getHeight()) {
            width = c.getWidth() + s.getWidth();
            height = c.getHeight();
        } else {
            width = c.getWidth() + s.getWidth();
            height = s.getHeight();
        }

        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, c.getWidth(), 0f, null);

        return cs;
    }


    public static Drawable getDrawable(Context context, int id) {
        final Drawable drawable = ContextCompat.getDrawable(context, id);

        // From Lollipop on, the resource is cast to VectorDrawable, and earlier to BitmapDrawable;
        // a resource of another type throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return (VectorDrawable) drawable;
        }
        return (BitmapDrawable) drawable;
    }

    /**
     * The arguments take height before width. Each axis is scaled on its own, so the aspect ratio
     * follows the requested size; taking 200x100 to newWidth 100 and newHeight 50 uses 0.5 on both
     * axes.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * The view must already have a non-zero size, since createBitmap rejects zero dimensions.
     */
    public static Bitmap loadViewBitmap(View view) {
        //create a bitmap from the loading page
        final Bitmap bitmapScreen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvasG = new Canvas(bitmapScreen);
        view.draw(canvasG);
        // Each dimension is divided by three with integer division, so a 1080x1920 view yields a
        // 360x640 snapshot.
        return codec(Bitmap.createScaledBitmap(bitmapScreen, view.getWidth() / 3, view.getHeight() / 3, false));
    }

    /**
     * Fixed JPEG at quality 100; JPEG keeps no alpha, so transparent areas of the view come back
     * opaque.
     */
    private static Bitmap codec(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }
}
