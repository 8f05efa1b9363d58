/*
 * Keeps the circles in step with one ViewPager. Binding reads the pager's current page, and from
 * then on a listener moves the filled circle on each page selection, while the count comes from
 * the pager's adapter each time it is measured or drawn.
 */
package com.jaltetix.customview.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Circles for a ViewPager's pages; the filled one follows the selected page.
 */
public class CirclePageIndicator extends CircleIndicator implements PageIndicator {

    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detach from the previous pager so it no longer moves this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = view;
        view.addOnPageChangeListener(mPageChangeListener);
        setCurrentItem(view.getCurrentItem());
    }

    @Override
    int getCount() {
        // Before a pager is bound there are no circles.
        return mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
    }
}
