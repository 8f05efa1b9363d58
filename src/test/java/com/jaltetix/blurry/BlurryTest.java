/*
 * Blurs a bitmap that is half black and half white through Blurry's async path into an ImageView.
 * It checks the output keeps its size, leaves the far columns pure and mixes the colours at the
 * edge.
 */
package com.jaltetix.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltetix.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurryTest {

    @Test
    public void blursTheCaptureIntoTheViewOnTheMainThread() {
        Context context = RuntimeEnvironment.getApplication();
        // The canvas is 40 x 40. Columns 0 to 19 are black and columns 20 to 39 are white, so the
        // sharp edge falls at x = 20.
        Bitmap sharp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(sharp).drawRect(0, 0, 20, 40, black);
        ImageView view = new ImageView(context);

        // Sampling 1 keeps the full 40-pixel width, and the transparent overlay leaves the colours
        // unchanged. Because the blur is async, the test waits for the drawable.
        Blurry.with(context).radius(10).sampling(1).color(Color.TRANSPARENT).async().capture(sharp).bmpInto(view);
        Await.until(() -> view.getDrawable() != null);

        Bitmap blurred = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, blurred.getWidth());
        // Columns 0 and 39 lie 20 and 19 pixels from the edge, more than radius 10, so they stay
        // pure black and white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 20));
        assertEquals(Color.WHITE, blurred.getPixel(39, 20));
        int edge = Color.red(blurred.getPixel(20, 20));
        // At x = 20 the red channel must sit between 60 and 195, which shows the edge is a mix of
        // both colours.
        assertTrue("edge " + edge, edge > 60 && edge < 195);
    }
}
