/*
 * Drives DeactivatableViewPager with synthetic left swipes over a two-page adapter. setEnabled
 * decides whether swipes change pages. A swipe past the last page calls the swipe-out listener,
 * until that listener is removed. setUp lays the pager out as the activity's content so swipes
 * have a real width to work with.
 */
package com.jaltetix.customview;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeactivatableViewPagerTest {

    private DeactivatableViewPager pager;
    /**
     * Counts swipe-out callbacks. It lives on the instance, so it starts at 0 in every test.
     */
    private int swipeOuts;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new DeactivatableViewPager(activity, null);
        // Two plain views are enough to have a first and a last page.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setOnSwipeOutListener(() -> swipeOuts++);
        activity.setContentView(pager);
        // Idling the main looper runs layout, so getWidth and getHeight are no longer 0 when
        // swipes are built.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void swipesPagesOnlyWhileEnabledAndReportsASwipePastTheLast() {
        pager.setEnabled(false);
        swipeLeft();
        // While disabled, a full swipe leaves the pager on page 0.
        assertEquals(0, pager.getCurrentItem());

        pager.setEnabled(true);
        swipeLeft();
        assertEquals(1, pager.getCurrentItem());
        // Going from page 0 to page 1 is an ordinary page change, not a swipe-out.
        assertEquals(0, swipeOuts);

        swipeLeft();
        // The same swipe on the last page has no page to go to, so the listener is called once.
        assertEquals(1, swipeOuts);

        pager.removeOnSwipeOutListener();
        swipeLeft();
        // After removal, a swipe past the end no longer reaches the counter.
        assertEquals(1, swipeOuts);
    }

    /**
     * The finger starts at 90% of the width and moves left 8% per step for ten steps over 110 ms.
     * It lifts at 10%, so the total travel is 80% of the width. Idling for a second lets the
     * settle scroll finish before getCurrentItem is read.
     */
    private void swipeLeft() {
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    from - pager.getWidth() * 0.08f * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                from - pager.getWidth() * 0.8f, y, 0));
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
