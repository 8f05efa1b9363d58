/*
 * Checks that ZoomPanLayout keeps the scale between the FIT minimum and the set maximum, centres
 * content smaller than the view, and scrolls under a drag. It also checks that a double tap zooms
 * around the tapped point. Pan and zoom ends are reported through a listener that records them as
 * strings. Each test gets a fresh layout that is measured and laid out by hand at 400x600 with no
 * window, and touch events are fed straight to onTouchEvent.
 */
package com.jaltetix.reader.tileView.widgets;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoomPanLayoutTest {

    private final List<String> mEvents = new ArrayList<>();
    private ZoomPanLayout mLayout;

    @Before
    public void setUp() {
        // content 800x1000 in a 400x600 view: FIT gives a minimum scale of 0.5
        mLayout = new ZoomPanLayout(RuntimeEnvironment.getApplication());
        mLayout.setSize(800, 1000);
        mLayout.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        mLayout.setScaleLimits(0, 2);
        // Measuring and laying out by hand gives the view its 400x600 size, which FIT needs to
        // work out the minimum scale.
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        mLayout.layout(0, 0, 400, 600);
        mLayout.addZoomPanListener(new ZoomPanLayout.SimpleZoomPanListener() {
            @Override
            public void onPanEnd(int x, int y, Origination origin) {
                mEvents.add("pan " + x + "," + y + " " + origin);
            }

            @Override
            public void onZoomEnd(float scale, Origination origin) {
                mEvents.add("zoom " + scale);
            }
        });
    }

    @Test
    public void scaleStaysBetweenFitAndMaximumAndSmallContentIsCentred() {
        // 0.1 is raised to the FIT minimum of 0.5.
        mLayout.setScale(0.1f);
        assertEquals(0.5f, mLayout.getScale(), 0);
        // 400x500 of content in 600 px of height: 50 px above and below
        assertEquals(-50, mLayout.getScrollY());

        // 5 is lowered to the maximum of 2.
        mLayout.setScale(5);
        assertEquals(2f, mLayout.getScale(), 0);
        // Each setScale reports one zoom end, carrying the clamped scale.
        assertEquals("[zoom 0.5, zoom 2.0]", mEvents.toString());
    }

    @Test
    public void dragScrollsWithinTheContentAndReportsItsEnd() {
        long time = SystemClock.uptimeMillis();
        // The finger goes from (350, 550) to (100, 50): 250 left and 500 up, which scrolls the
        // content 250 right and 500 down.
        touch(time, MotionEvent.ACTION_DOWN, 350, 550);
        touch(time + 50, MotionEvent.ACTION_MOVE, 200, 300);
        touch(time + 100, MotionEvent.ACTION_MOVE, 100, 50);
        // held still, then lifted: no fling
        touch(time + 1000, MotionEvent.ACTION_MOVE, 100, 50);
        touch(time + 1100, MotionEvent.ACTION_UP, 100, 50);

        // 250 right, and 500 down held at the bottom edge: 1000 - 600
        assertEquals("[pan 250,400 DRAG]", mEvents.toString());
    }

    @Test
    public void doubleTapZoomsInAroundThePointThenBackToTheMinimum() {
        // Starting at scale 1, the double tap goes to the maximum of 2.
        doubleTap(100, 100);
        assertEquals(2f, mLayout.getScale(), 0);
        // the content point under the tap stays under it
        assertEquals(100, mLayout.getScrollX());
        assertEquals(100, mLayout.getScrollY());

        // A double tap at the maximum goes back to the minimum of 0.5.
        doubleTap(100, 100);
        assertEquals(0.5f, mLayout.getScale(), 0);
        assertEquals("[zoom 2.0, zoom 0.5]", mEvents.toString());
    }

    /**
     * Two down-up pairs 100 ms apart make a double tap; idling for a second lets the posted zoom
     * work finish before the asserts.
     */
    private void doubleTap(float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(time, MotionEvent.ACTION_DOWN, x, y);
        touch(time + 50, MotionEvent.ACTION_UP, x, y);
        touch(time + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(time + 200, MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(long time, int action, float x, float y) {
        // Down time and event time are both set to the given time; the event is recycled once the
        // layout has handled it.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        mLayout.onTouchEvent(event);
        event.recycle();
    }
}
