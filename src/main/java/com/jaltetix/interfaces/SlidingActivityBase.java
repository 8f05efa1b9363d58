package com.jaltetix.interfaces;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jaltetix.customview.slidingmenu.SlidingMenu;

/**
 * An activity with a sliding menu behind its content.
 */
public interface SlidingActivityBase {

    void setBehindContentView(int layoutResID);

    void setBehindContentView(View view);

    void setBehindContentView(View view, LayoutParams layoutParams);

    SlidingMenu getSlidingMenu();

    /**
     * Opens the menu when it is closed, closes it when it is open.
     */
    void toggle();

    void showContent();

    void showMenu();

    /**
     * Opens the menu on the secondary side; a menu with one side opens that side.
     */
    void showSecondaryMenu();

    /**
     * Whether the action bar slides with the content; takes effect only before onPostCreate.
     */
    void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
