/*
 * Checks that ADrawerLayout lays its second child out as a bottom drawer that peeks 100 pixels. A
 * drag from the peeking strip opens it fully only while dragging is enabled. The layout is built
 * in code with a content view and a 300-pixel drawer, and drags are made of synthetic touch
 * events.
 */
package com.jaltetix.customview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADrawerLayoutTest {

    @Test
    public void theDrawerPeeksAtTheBottomAndIsDraggedOpenOnlyWhileEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADrawerLayout layout = new ADrawerLayout(activity, null);
        layout.addView(new View(activity));
        View drawer = new View(activity);
        layout.addView(drawer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        // Only the last peek value is set, and the drawer's top at height - 100 shows it is the
        // bottom peek.
        layout.setPeekSize(0, 0, 0, 100);
        activity.setContentView(layout);
        shadowOf(getMainLooper()).idle();
        int height = layout.getHeight();
        assertEquals(height - 100, drawer.getTop());

        layout.setDraggingEnabled(false);
        // Starting at height - 50 puts the finger inside the 100-pixel peeking strip.
        dragUp(layout, height - 50);
        assertEquals(height - 100, drawer.getTop());

        layout.setDraggingEnabled(true);
        dragUp(layout, height - 50);
        // Open means the whole 300-pixel drawer shows, with its top at height - 300.
        assertEquals(height - 300, drawer.getTop());
    }

    /**
     * The drag is a down, ten moves of 30 pixels each 20 ms apart, and an up 300 pixels above the
     * start after 400 ms.
     */
    private static void dragUp(View layout, float fromY) {
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 10, fromY - 30 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 10, fromY - 300, 0));
    }
}
