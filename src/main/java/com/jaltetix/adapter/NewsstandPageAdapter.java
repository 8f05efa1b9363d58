/*
 * Pages through magazines on the newsstand, one NewsstandPagerItemFragment per position. The page
 * count is fixed at construction and is independent of the magazine list, so the list given to
 * setMagazines must hold at least that many entries before pages are requested.
 */
package com.jaltetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.newsstand.NewsstandPagerItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Newsstand page adapter
 */

public class NewsstandPageAdapter extends FragmentStatePagerAdapter {
    private Fragment mCurrentFragment;
    private int mSize;
    private List<Magazine> mMagazines;
    private NewsstandPagerItemFragment mNewsstandPagerItemFragment;

    public NewsstandPageAdapter(FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public void setMagazines(List<Magazine> magazines) {
        Log.i("check_explore", " " + magazines);
        // A null list is ignored and the previous contents kept; otherwise the items are copied
        // into the adapter's own list.
        if (magazines != null) {
            if (mMagazines == null) {
                mMagazines = new ArrayList<>();
            } else {
                mMagazines.clear();
            }
            mMagazines.addAll(magazines);
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem runs repeatedly for the same page, so the fragment is told its position
        // only when the primary fragment changes.
        if (mCurrentFragment != object) {
            Log.i("check_explore", "setPrimaryItem  " + mMagazines);
            mCurrentFragment = (NewsstandPagerItemFragment) object;
            ((NewsstandPagerItemFragment) mCurrentFragment).setSelectedPagePos(position);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return NewsstandPagerItemFragment.newFragment(mMagazines.get(position), position);
    }


}
