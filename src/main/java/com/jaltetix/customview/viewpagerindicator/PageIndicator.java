package com.jaltetix.customview.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator of a ViewPager's pages that follows the pager.
 */
public interface PageIndicator {

    /**
     * Binds the indicator to the pager, which must already have its adapter.
     */
    void setViewPager(ViewPager view);
}
