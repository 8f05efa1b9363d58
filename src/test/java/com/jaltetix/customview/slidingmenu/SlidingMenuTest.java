/*
 * Builds an activity with a sliding menu behind its content, calling the helper in the order of
 * the activity's lifecycle. It then drives the menu with synthetic horizontal drags. A drag that
 * starts in the left margin opens the menu and fires the open listener once, and a tap on the
 * strip of content left showing closes it. A drag that starts farther in, or one made while
 * sliding is disabled, leaves the menu shut.
 */
package com.jaltetix.customview.slidingmenu;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetix.utils.SlidingActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    private SlidingMenu menu;
    /**
     * Counts calls to the open listener; JUnit makes a fresh test instance for each test, so every
     * test starts at zero.
     */
    private int opens;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        SlidingActivityHelper helper = new SlidingActivityHelper(activity);
        // The helper's calls follow the activity's lifecycle: onCreate before any content is set,
        // the behind and above views registered next, and onPostCreate after start but before
        // resume.
        helper.onCreate(null);
        helper.setBehindContentView(new FrameLayout(activity), new FrameLayout.LayoutParams(-1, -1));
        View content = new FrameLayout(activity);
        activity.setContentView(content);
        helper.registerAboveContentView(content, content.getLayoutParams());
        controller.start();
        helper.onPostCreate(null);
        controller.resume().visible();
        menu = helper.getSlidingMenu();
        // The drags depend on this offset: the opening drag moves the content to width minus 100,
        // and the closing tap at width minus 50 lands inside the 100 px strip that stays visible.
        menu.setBehindOffset(100);
        // Margin mode opens the menu only for drags that begin near the left edge; the second test
        // starts one at x 200 to fall outside that margin.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setOnOpenListener(() -> opens++);
        // Runs the pending main-looper work, such as layout, so getWidth and getHeight are nonzero
        // before the first drag.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aDragFromTheEdgeOpensTheMenuAndATapOnTheContentClosesIt() {
        drag(10, menu.getWidth() - 100);
        assertTrue(menu.isMenuShowing());
        assertEquals(1, opens);

        drag(menu.getWidth() - 50, menu.getWidth() - 50);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void dragsOutsideTheMarginOrWhileDisabledDoNotOpen() {
        drag(200, menu.getWidth() - 10);
        assertFalse(menu.isMenuShowing());

        menu.setSlidingEnabled(false);
        drag(10, menu.getWidth() - 100);
        assertFalse(menu.isMenuShowing());
        assertEquals(0, opens);
    }

    private void drag(float fromX, float toX) {
        // Every event uses the vertical middle, so only the horizontal distance of the drag
        // changes.
        float y = menu.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves 20 ms apart split the path evenly; for example, a drag from 10 to 980 passes
        // 107, 204 and so on, reaching 980 on the tenth move.
        for (int i = 1; i <= 10; i++) {
            menu.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The release comes 20 ms after the last move; idling afterwards lets any work the release
        // posted run before the test reads isMenuShowing.
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(getMainLooper()).idle();
    }
}
