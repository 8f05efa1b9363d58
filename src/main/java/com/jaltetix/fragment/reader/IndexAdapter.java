/*
 * Maps ViewPager positions to magazine pages and back for the reader. The constructor fills the
 * page list once: every page for a free issue, or only the preview pages for a paid one, and
 * updateForFree later swaps in the full list. In landscape without single-page mode each position
 * holds a spread of two consecutive list entries; otherwise it holds one entry. getSize must run
 * before getAdapterPosition and the index lookups, since it records the adapter size and the
 * orientation they read. getInitializePosition converts a stored position between the two layouts.
 */
package com.jaltetix.fragment.reader;

import android.content.res.Configuration;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ViewPager ind magazine viewer.
 */

public class IndexAdapter {

    /**
     * Pages the pager shows. For a paid issue these are only the preview pages, so a list index
     * need not equal the page number.
     */
    private List<Page> mPages;
    private boolean mIssuePayable;
    private MagazineMobileFull mMagazineMobileFull;
    /**
     * Current pager position, in the layout of the orientation it was recorded under;
     * getInitializePosition rewrites it in place.
     */
    private int mAdapterPosition = 0;
    /**
     * Cached by getSize and read by getAdapterPosition, so it is stale until getSize has run.
     */
    private int mAdapterSize;
    /**
     * Remembers whether a landscape conversion started from an even portrait position, so
     * converting back to portrait restores the exact position.
     */
    private int mLoopFactor = 0;
    /**
     * Set by getSize and getInitializePosition; getIndexForFree uses whatever value they last
     * stored.
     */
    private boolean isLandscape;

    /**
     * Only one of the two conditions for single-page mode; the magazine must allow it too.
     */
    private boolean isSinglePageModeEnabled;

    public IndexAdapter(final MagazineMobileFull magazineMobileFull, final boolean isIssuePayable) {
        this.mMagazineMobileFull = magazineMobileFull;
        this.mIssuePayable = isIssuePayable;
        if (isIssuePayable) {
            initializeForPaid();
        } else {
            initializeForFree();
        }
    }

    public void enableSinglePageMode() {
        isSinglePageModeEnabled = true;
    }

    private void initializeForFree() {
        mPages = mMagazineMobileFull.getPages();
    }

    private void initializeForPaid() {
        // Each preview position is used as an index into the full page list. A null result leaves
        // the list empty.
        final List<Integer> preview = MagazineUtils.getPreviewPagePositions(mMagazineMobileFull.getMagazine().getPreviewPages());
        mPages = new ArrayList<>();
        final List<Page> pages = mMagazineMobileFull.getPages();
        if (preview != null) {
            for (final Integer previewPagePos : preview) {
                mPages.add(pages.get(previewPagePos));
            }
        }
    }

    public int updateForFree() {
        // Anchors on the first page currently shown, so the pager stays on it after the full list
        // replaces the preview. An empty left slot, as on the first landscape spread, falls back
        // to 0.
        final Page firstPage = getPagesForPosition(mAdapterPosition)[0];
        final int newPageIndex = firstPage != null ? firstPage.getNumber() : 0;
        initializeForFree();
        // The page number goes through the free mapping: page 7 in landscape gives ceil(3.5) = 4.
        return getAdapterIndexForPosition(newPageIndex);
    }

    public int getSize() {
        final int orientation = JaltetixApplication.getPageOrientation();
        // An even count needs one extra spread. With 30 pages, ceil(15) + 1 = 16 positions,
        // because position 0 holds only index 0 and position 15 only index 29. With 31 pages, 16 +
        // 0, and index 30 is paired at position 15.
        final int q = mPages.size() % 2 == 0 ? 1 : 0;
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mAdapterSize = isLandscape && isNotSinglePageMode() ?  (int) Math.ceil(mPages.size() / 2d) + q : mPages.size();
        return mAdapterSize;
    }

    /**
     * Setter for adapter position
     *
     * @param index - new position
     */
    public void setAdapterPosition(final int index) {
        mAdapterPosition = index;
        mLoopFactor = 0;
    }

    /**
     * Getter for adapter position
     *
     * @return adapter position
     */
    public int getAdapterPosition() {
        if (mAdapterPosition == 0) {
            return 0;
        } else if (mAdapterPosition >= mAdapterSize - 1 && isLastPrevewAndFullPagesEqual()) {
            return Integer.MAX_VALUE;
        }
        final Page[] pages = getPagesForPosition(mAdapterPosition);
        if (pages[0] != null) {
            return pages[0].getNumber();
        }
        return 0;
    }

    private boolean isLastPrevewAndFullPagesEqual() {
        if (!mIssuePayable) {
            return true;
        }
        final List<Page> fullPages = mMagazineMobileFull.getPages();
        final int lastPageOfLoadedMagazine = fullPages.get(fullPages.size() - 1).getNumber();
        return mPages.get(mPages.size() - 1).getNumber() == lastPageOfLoadedMagazine;
    }

    /**
     * For landscape orientation range for view pager is second part of pages - if pages count 30 then initialize position will be 15
     * For portrait orientation if pages count is 30 then range from 1 to 59
     *
     * @return position for initialize view pager
     */
    public int getInitializePosition() {
        // Position 0 means the same in both layouts, and single-page mode keeps one page per
        // position, so neither needs conversion. A second call in the same orientation converts
        // again, because the field is overwritten.
        if (mAdapterPosition == 0 || isSinglePageMode()) {
            return mAdapterPosition;
        }
        final int orientation = JaltetixApplication.getPageOrientation();
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            // Example: portrait position 6 gives loop factor 1 and landscape position 3, while
            // position 7 gives 0 and 4. Back in portrait, 3 becomes 3*2-1+1 = 6 and 4 becomes 7.
            mLoopFactor = mAdapterPosition != 0 && mAdapterPosition % 2 == 0 ? 1 : 0;
            mAdapterPosition = (int) Math.ceil(mAdapterPosition / 2d);
        } else {
            mAdapterPosition = mAdapterPosition * 2 - 1 + mLoopFactor;
        }
        return mAdapterPosition;
    }

    /**
     * Get page objects for page
     *
     * @param position current ViewPager position
     * @return array of pages for pageTab head
     */
    public Page[] getPagesForPosition(final int position) {
        final int orientation = JaltetixApplication.getPageOrientation();
        final Page[] pages = new Page[2];
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isSinglePageMode()) {
                pages[0] = mPages.get(position);
            } else {
                // Spread p holds list indices 2p-1 and 2p. Position 0 therefore pairs a null left
                // slot with index 0, and the last spread may have a null right slot.
                final int pos = position * 2;
                pages[0] = getOnePage(pos - 1);
                pages[1] = getOnePage(pos);
            }
        } else {
           // Portrait shows one page whatever the single-page setting; slot 1 stays null.
           pages[0] = mPages.get(position);
        }
        return pages;
    }

    private boolean isSinglePageMode() {
        final boolean enabledByAppConfig = isSinglePageModeEnabled;
        final boolean enabledByMag = MagazineUtils.isSinglePageMode(mMagazineMobileFull.getMagazine());
        return enabledByAppConfig && enabledByMag;
    }

    private boolean isNotSinglePageMode() {
        return !isSinglePageMode();
    }

    public int getAdapterIndexForPosition(final int index) {
        return getIndexForFree(index);
    }

    /**
     * Get PageTabHead position for page .
     *
     * @param pageNumber page number (position)
     * @return adapter index for the page, or -1 if it is not found
     */
    public int getAdapterIndexForPage(final int pageNumber) {
        if (mIssuePayable) {
            return getIndexForPaid(pageNumber);
        } else {
            return getIndexForFree(pageNumber);
        }
    }

    /**
     * Index for free issue.
     *
     * @param pageNumber - page index
     * @return - index for item view
     */
    private int getIndexForFree(final int pageNumber) {
        // Inverse of the spread layout: index i sits at position ceil(i/2), so 3 and 4 both map to
        // 2.
        return isLandscape ? (int) Math.ceil(pageNumber / 2d) : pageNumber;
    }

    /**
     * Index for paid issue.
     *
     * @param pageNumber - page index
     * @return - index for item view
     */
    private int getIndexForPaid(final int pageNumber) {
        // Page 0 maps straight to position 0 without searching the preview list.
        if (pageNumber == 0) {
            return getIndexForFree(0);
        }

        // The first and last entries are treated as bounds, so numbers outside them skip the
        // linear search.
        if (mPages.isEmpty() || pageNumber < mPages.get(0).getNumber() || pageNumber > mPages.get(mPages.size() - 1).getNumber()) {
            return -1;
        }

        for (int i = 0; i < mPages.size(); i++) {
            final Page page = mPages.get(i);
            if (page.getNumber() == pageNumber) {
                // The list index, not the page number, is mapped, because the pager holds only the
                // listed pages.
                return getIndexForFree(i);
            }
        }
        return -1;
    }

    private Page getOnePage(final int index) {
        // Out-of-range indices yield null, which fills the empty half of the first or last spread.
        return index > -1 && index < mPages.size() ? mPages.get(index) : null;
    }

    public boolean isIssuePayable() {
        return mIssuePayable;
    }

    public ArrayList<Integer> getPreviewPages() {
        final ArrayList<Integer> result = new ArrayList<>();
        // For a free issue this lists every page number, not only previews.
        for (final Page page : mPages) {
            result.add(page.getNumber());
        }
        return result;
    }
}
