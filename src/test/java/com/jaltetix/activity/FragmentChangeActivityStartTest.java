/*
 * Launches the app against the stub server and waits until the category grid has three children
 * and the featured pager has an adapter. It then checks the tab labels, the two featured pages and
 * the category names. Next it opens and closes the sliding menu with the toolbar's home button,
 * and finally opens the menu again by dragging from the content's left edge.
 */
package com.jaltetix.activity;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.customview.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentChangeActivityStartTest {

    @Test
    public void startShowsTheNewsstandWithTheServersMagazinesAndTheMenuOpens() {
        FragmentChangeActivity activity = Screens.launch();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.grid_category);
        ViewPager featured = (ViewPager) activity.findViewById(R.id.explore_pager);
        Await.until(() -> categories.getChildCount() == 3 && featured.getAdapter() != null);

        // Each tab once, though the pager lays its tabs out again after the first layout.
        assertEquals(Arrays.asList("FEATURED", "LATEST", "FREE"),
                Screens.texts(activity.findViewById(R.id.layout_explore_tab)));
        assertEquals(2, featured.getAdapter().getCount());
        assertEquals(Arrays.asList("News", "Lifestyle", "Technology"), Screens.texts(categories));

        SlidingMenu menu = activity.getSlidingMenu();
        View home = null;
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The home button is found as an ImageButton child of the toolbar. If there are several,
        // the last one is used; if there are none, home stays null and the click below throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                home = toolbar.getChildAt(i);
            }
        }
        home.performClick();
        assertTrue(menu.isMenuShowing());
        // contains only asks that Store be among the menu frame's visible texts, whatever else is
        // listed.
        assertTrue(Screens.texts(activity.findViewById(R.id.menu_frame)).contains("Store"));
        home.performClick();
        assertFalse(menu.isMenuShowing());

        // A drag from the content's left edge pulls the menu out.
        long down = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        // The finger goes down 2 px from the left edge at mid-height. It then moves from x 20 to
        // 300 in steps of 20, which is 15 events, with x also used as milliseconds, and lifts at
        // 300 after 320 ms.
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int x = 20; x <= 300; x += 20) {
            menu.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, 300, y, 0));
        assertTrue(menu.isMenuShowing());
    }
}
