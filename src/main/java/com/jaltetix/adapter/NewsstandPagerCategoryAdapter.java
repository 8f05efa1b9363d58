/*
 * Keeps the pager's pages in two parallel lists matched by index: fragments are added one at a
 * time, and titles are added in bulk. The order of the add calls is the page order.
 */
package com.jaltetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a top category's subcategories, one fragment each, titled by the subcategory names.
 */
public class NewsstandPagerCategoryAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public NewsstandPagerCategoryAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFrag(Fragment fragment) {
        mFragments.add(fragment);
    }

    /**
     * Titles are appended after any already held, so the title at index n labels the fragment
     * added nth.
     */
    public void addFragmentTitleList(List<String> titles) {
        mTitles.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the fragments alone, so every position needs a title at the same
        // index, or getPageTitle throws IndexOutOfBoundsException.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
