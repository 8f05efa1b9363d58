/*
 * Pages a magazine reader with fragments, where the page grouping and count come from an
 * IndexAdapter. Each pager position becomes a PageFragment given that position's pages, the shared
 * callback and the magazine set through setMagazineMobileFull. The public page listener feeds the
 * selected position back into the index adapter, and goToPage and goToPosition turn page numbers
 * or positions into pager indexes through it.
 */
package com.jaltetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.fragment.reader.IndexAdapter;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.interfaces.PageFragmentCallBack;

/**
 * Newsstand fragment adapter
 */
public class NewsstandFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Must be registered on the ViewPager by the owner for the index adapter to track the selected
     * position.
     */
    public ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mIndexAdapter.setAdapterPosition(position);
        }
    };

    private PageFragmentCallBack mPageFragmentCallBack;
    private MagazineMobileFull mMagazineMobileFull;
    private IndexAdapter mIndexAdapter;
    /**
     * Count cached from the index adapter at construction; it changes only through updateForFree,
     * which also refreshes the pager.
     */
    private int mSize;

    public NewsstandFragmentAdapter(FragmentManager fm,
                                    PageFragmentCallBack callBackListener,
                                    IndexAdapter indexAdapter) {
        super(fm);
        mSize = indexAdapter.getSize();
        mPageFragmentCallBack = callBackListener;
        mIndexAdapter = indexAdapter;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
        // Set the magazine before pages are created, since each new fragment receives whatever is
        // stored at that moment.
        PageFragment item = PageFragment.newFragment(position, mMagazineMobileFull);
        item.setPages(mIndexAdapter.getPagesForPosition(position));
        item.setCallBackListener(mPageFragmentCallBack);
        return item;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageFragment targetFragment = (PageFragment) super.instantiateItem(container, position);
        // A fragment restored from saved state comes back without getItem running, so its pages
        // and callback are supplied here when it reports that it still needs them.
        if (targetFragment.isNeedInitialize()) {
            targetFragment.setPages(mIndexAdapter.getPagesForPosition(position));
            targetFragment.setCallBackListener(mPageFragmentCallBack);
            targetFragment.instantiateItem();
        }
        return targetFragment;
    }

    public void updateForFree() {
        this.mSize = mIndexAdapter.getSize();
        notifyDataSetChanged();
    }


    public boolean goToPage(ViewPager viewPager, int targetPage) {
        int index = mIndexAdapter.getAdapterIndexForPage(targetPage);
        // A negative index means the index adapter has no position for that page; the pager is
        // left where it is.
        if (index < 0) {
            return false;
        } else {
            viewPager.setCurrentItem(index);
            return true;
        }
    }

    public void goToPosition(ViewPager viewPager, int position) {
        viewPager.setCurrentItem(mIndexAdapter.getAdapterIndexForPosition(position));
    }

    public void setMagazineMobileFull(MagazineMobileFull magazineMobileFull) {
        mMagazineMobileFull = magazineMobileFull;
    }
}
