package com.jaltetix.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.jaltetix.customview.slidingmenu.SlidingMenu;

/**
 * Builds an activity's sliding menu: the behind view goes into the menu, and in onPostCreate the
 * menu takes the activity's content (with the action bar, unless that is turned off) and puts
 * itself in its place.
 */
public class SlidingActivityHelper {

    private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.menuShowing";

    private final Activity mActivity;
    private SlidingMenu mSlidingMenu;
    private View mViewAbove;
    private boolean mSlidingActionBarEnabled = true;

    public SlidingActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSlidingMenu = new SlidingMenu(mActivity);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        View above;
        if (mSlidingActionBarEnabled) {
            above = ((ViewGroup) mActivity.getWindow().getDecorView()).getChildAt(0);
        } else {
            above = mViewAbove;
        }
        // The content gets the window's background, so the menu does not show through it.
        if (above.getBackground() == null) {
            TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            above.setBackground(a.getDrawable(0));
            a.recycle();
        }
        ViewGroup parent = (ViewGroup) above.getParent();
        int index = parent.indexOfChild(above);
        parent.removeView(above);
        mSlidingMenu.setContent(above);
        parent.addView(mSlidingMenu, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) {
            mSlidingMenu.showMenu(false);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_MENU_SHOWING, mSlidingMenu.isMenuShowing());
    }

    /**
     * Finds a view of the menu, which is outside the activity's window until onPostCreate.
     */
    public View findViewById(int id) {
        return mSlidingMenu.findViewById(id);
    }

    /**
     * Records the activity's content view, which slides when the action bar does not.
     */
    public void registerAboveContentView(View view, LayoutParams params) {
        mViewAbove = view;
    }

    public void setBehindContentView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    public void showContent() {
        mSlidingMenu.showContent();
    }

    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /**
     * The menu has one side only, so the secondary menu is that menu.
     */
    public void showSecondaryMenu() {
        mSlidingMenu.showMenu();
    }

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        mSlidingActionBarEnabled = slidingActionBarEnabled;
    }

    /**
     * Back closes an open menu.
     *
     * @return true when the key was used
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return false;
    }
}
