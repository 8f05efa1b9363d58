/*
 * Checks that SlidingFragmentActivity puts a sliding menu behind its content. The menu opens with
 * toggle, closes on Back, and is still showing after the activity is recreated. A minimal subclass
 * with an empty content view keeps the menu machinery as the only thing under test.
 */
package com.jaltetix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetix.R;
import com.jaltetix.customview.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlidingFragmentActivityTest {

    /**
     * Sets only a bare FrameLayout as content, so nothing but the base class's menu handling is
     * involved.
     */
    public static class MenuActivity extends SlidingFragmentActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    @Test
    public void theMenuBehindTheContentOpensAndClosesAndSurvivesRecreation() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();
        SlidingMenu menu = activity.getSlidingMenu();
        // The sliding menu is placed directly under the window's decor view, and the menu frame
        // must be attached to the window.
        assertSame(activity.getWindow().getDecorView(), menu.getParent());
        View menuFrame = activity.findViewById(R.id.menu_frame);
        assertTrue(menuFrame.isAttachedToWindow());

        activity.toggle();
        assertTrue(menu.isMenuShowing());
        // While the menu shows, onKeyUp for Back must consume the key (return true) and close the
        // menu.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(menu.isMenuShowing());

        activity.showMenu();
        // recreate replaces the activity, so controller.get() now returns a new instance. That
        // instance must show the menu again.
        controller.recreate();
        assertTrue(controller.get().getSlidingMenu().isMenuShowing());
        controller.get().showContent();
        assertFalse(controller.get().getSlidingMenu().isMenuShowing());
    }
}
