/*
 * Base activity that places the screen content above a sliding side menu and hands all menu work
 * to SlidingActivityHelper. onCreate creates the helper, inflates menu_frame as the view behind
 * the content and sets the menu offset. Every setContentView overload ends in the three-argument
 * one, which also registers the view with the helper as the view above the menu. Lifecycle calls,
 * key-up events and view lookups go to the framework and to the helper. Every override uses
 * mHelper without a null check, so none of them may run before this onCreate has created it.
 */
package com.jaltetix.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.customview.slidingmenu.SlidingMenu;
import com.jaltetix.interfaces.SlidingActivityBase;
import com.jaltetix.utils.SlidingActivityHelper;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

/**
 * This class contains all of the scaffolding to create a sliding menu.
 */
public class SlidingFragmentActivity extends ParentSupportDialogActivity
        implements SlidingActivityBase {

    /**
     * Owns the SlidingMenu and the view behind the content; null until onCreate.
     */
    private SlidingActivityHelper mHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityOrientation();
        mHelper = new SlidingActivityHelper(this);
        mHelper.onCreate(savedInstanceState);
        // The menu frame becomes the view behind the content; all three setBehindContentView
        // overloads end in mHelper.
        setBehindContentView(R.layout.menu_frame);

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);

        // Tablets derive the offset in pixels with integer division. In landscape a 1920 wide,
        // 1128 high display gives 1920 - 376 = 1544. In portrait a 1200 wide display gives 1200 -
        // 400 = 800. Phones use the slidingmenu_offset dimension.
        int slidingMenuOffset;
        if (DeviceMetricsUtils.isTablet()) {
            // Uses the orientation stored in the application, not the current configuration, to
            // choose the formula.
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                slidingMenuOffset = DeviceMetricsUtils.getDisplayWidth()
                        - DeviceMetricsUtils.getDisplayHeightMinusStatus() / 3;
            } else {
                slidingMenuOffset = DeviceMetricsUtils.getDisplayWidth()
                        - DeviceMetricsUtils.getDisplayWidth() / 3;
            }
        } else {
            slidingMenuOffset = (int) getResources().getDimension(R.dimen.slidingmenu_offset);
        }

        sm.setBehindOffset(slidingMenuOffset);
        sm.setTouchModeAbove(0);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after the framework's own.
        mHelper.onPostCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#findViewById(int)
     */
    @Override
    public View findViewById(int id) {
        // Views in the activity's content are found first; ids that exist only in the menu behind
        // it are then looked up through the helper.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return mHelper.findViewById(id);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHelper.onSaveInstanceState(outState);
    }

    /**
     * Sets the content view.
     *
     * @param id the id of the view
     */
    /*
     * (non-Javadoc)
     * @see android.app.Activity#setContentView(int)
     */
    @Override
    public void setContentView(int id) {
        // Inflating with a null parent drops the layout root's own params; the overload below
        // replaces them with MATCH_PARENT on both axes.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View v) {
        setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setContentView(View v, LayoutParams params) {
        super.setContentView(v, params);
        // Every setContentView overload ends here, so the helper learns of each content view that
        // is set.
        mHelper.registerAboveContentView(v, params);
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#setBehindContentView(int)
     */
    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#setBehindContentView(android.view.View)
     */
    @Override
    public void setBehindContentView(View v) {
        setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#setBehindContentView(android.view.View, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setBehindContentView(View v, LayoutParams params) {
        // Views behind the content go only to the helper, never straight to the activity window.
        mHelper.setBehindContentView(v, params);
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#getSlidingMenu()
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return mHelper.getSlidingMenu();
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#toggle()
     */
    @Override
    public void toggle() {
        mHelper.toggle();
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#showContent()
     */
    @Override
    public void showContent() {
        mHelper.showContent();
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#showMenu()
     */
    @Override
    public void showMenu() {
        mHelper.showMenu();
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#showSecondaryMenu()
     */
    @Override
    public void showSecondaryMenu() {
        mHelper.showSecondaryMenu();
    }

    /*
     * (non-Javadoc)
     * @see com.jaltetix.interfaces.SlidingActivityBase#setSlidingActionBarEnabled(boolean)
     */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        mHelper.setSlidingActionBarEnabled(b);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper sees key-up first; if it consumes the event, the framework handler is
        // skipped.
        boolean b = mHelper.onKeyUp(keyCode, event);
        if (b)
            return b;
        return super.onKeyUp(keyCode, event);
    }
}
