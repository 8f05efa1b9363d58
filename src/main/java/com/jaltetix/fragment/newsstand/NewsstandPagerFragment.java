/*
 * Shows a row of tab headers above a ViewPager of magazine pages with a circle indicator. Data
 * arrives as a list of tabs through setTabsWithMagazinesList or as one tab through
 * setTabWithMagazines, and display() uses the list whenever it is non-empty. display() builds the
 * selected tab's pages with a fresh NewsstandPageAdapter and then rebuilds the headers. It does
 * nothing until the view exists, and it runs again after the first layout, once the pager width
 * needed for tablet padding is known. The parent must be a NewsstandInnerFragment, which receives
 * page and tab changes and supplies the item size; child pages call setBlurredBackground with
 * their covers.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.NewsstandPageAdapter;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.customview.viewpagerindicator.CirclePageIndicator;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsstandPagerFragment extends Fragment {

    /**
     * Page currently shown: updated by the page listener and forced to 0 in displayContent;
     * setBlurredBackground compares against it so only the visible page's cover is blurred.
     */
    protected int selectedPosition;
    private int selectedTabPosition;
    private int tabsSize;
    private ViewPager pager;
    private LinearLayout layoutExploreTab;
    private NewsstandPageAdapter newsstandPageAdapter;
    private CirclePageIndicator indicator;
    /**
     * Taken from the application context rather than from onCreateView's parameter, and it is the
     * inflater displayTabs uses for headers.
     */
    private LayoutInflater inflater = (LayoutInflater) JaltetixApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private View view;
    private List<Magazine> magazines;
    private TabWithMagazines tabWithMagazine;
    private List<String> tabTitles;
    private View layoutContent;
    /**
     * Page to restore whenever content is rebuilt; both public setters write it, and a tab click
     * resets it to 0.
     */
    private int selectedPagePosition;
    /**
     * Stays 0 until the first global layout, so tablet padding computed before then is 0.
     */
    private int viewPagerWidth;
    private boolean isSubCategoryLayer;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.explore_pager_layout, container, false);
        layoutExploreTab = (LinearLayout) view.findViewById(R.id.layout_explore_tab);
        pager = (ViewPager) view.findViewById(R.id.explore_pager);
        layoutContent = view.findViewById(R.id.layout_content);
        // setProgessVisibility relies on this field, so it must not be called before onCreateView.
        viewPogress = view.findViewById(R.id.view_progress);
        viewPogress.setVisibility(View.GONE);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
        // Tablets not in orientation 1 shrink the width; everything else shrinks the height. For
        // example, a display height of 1200 with item size 200, text 40 and padding 16 gives 1200
        // - 200 - 40 - 32 = 928.
        if (DeviceMetricsUtils.isTablet() && JaltetixApplication.getPageOrientation() != 1) {
            // getItemDimen asks the parent, so the parent must already be an attached
            // NewsstandInnerFragment.
            layoutParams.width = DeviceMetricsUtils.getDisplayWidth() - getItemDimen();
        } else {
            int topTextSize = (int) getResources().getDimension(R.dimen.text_medium_size);
            int paddingSize = (int) getResources().getDimension(R.dimen.explore_padding);
            layoutParams.height = DeviceMetricsUtils.getDisplayHeightMinusStatus() - getItemDimen() - topTextSize - (paddingSize * 2);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                selectedPosition = position;
                ((NewsstandInnerFragment) getParentFragment()).onPageSelected(selectedPosition);
            }
        });
        // Posted to the main thread's queue, so the jump to the stored page runs after this view
        // has been returned and attached.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override public void run() {
                pager.setCurrentItem(selectedPagePosition);
            }
        });
        // The pager's width is only known after the first layout; content is rebuilt then so
        // tablet padding uses it, and the listener removes itself so this happens once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                viewPagerWidth = pager.getWidth();
                display();
                // API 16 renamed the removal method; older versions only have the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return view;
    }

    public void setBlurredBackground(Bitmap cover, int pagePosition) {
        // Blurs only in sub-category mode and only for the selected page, so covers loading on
        // neighbouring pages don't replace the background; a null context skips the work when
        // detached.
        if (isSubCategoryLayer && selectedPosition == pagePosition && getContext() != null) {
            Blurry.with(getContext())
                    .radius(25)
                    .sampling(1)
                    .color(getResources().getColor(R.color.blur_transparent))
                    .async()
                    .capture(cover)
                    .bmpInto((ImageView) view.findViewById(R.id.blurring_view));
        }
    }

    /**
     * Takes effect on the next display(); this setter does not redraw.
     */
    public void setSelectedTabPosition(int position) {
        selectedTabPosition = position;
    }


    public void setSelectedPagePosition(int selectedPagePosition) {
        this.selectedPagePosition = selectedPagePosition;
    }

    /**
     * Same effect as setSelectedPagePosition.
     */
    public void setCurrentPagePosition(int selectedPagePosition) {
        this.selectedPagePosition = selectedPagePosition;
    }

    public void setSubCategoryLayer(boolean subCategoryLayer) {
        isSubCategoryLayer = subCategoryLayer;
    }

    /**
     * Holds its own copies of the caller's entries; a null list just empties it, which makes
     * display() fall back to the single tab.
     */
    private ArrayList<TabWithMagazines> tabWithMagazines = new ArrayList<TabWithMagazines>();

    public void setTabsWithMagazinesList(List<TabWithMagazines> tabWithMagazines) {
        if (tabWithMagazines != null) {
            this.tabWithMagazines.clear();
            this.tabWithMagazines.addAll(tabWithMagazines);
        } else {
            this.tabWithMagazines.clear();
        }
        display();
    }

    /**
     * A null tab keeps the previous one, but display() still runs with it.
     */
    public void setTabWithMagazines(TabWithMagazines tabWithMagazines) {
        if (tabWithMagazines != null) {
            this.tabWithMagazine = tabWithMagazines;
        }
        display();
    }

    public int getItemDimen() {
        return ((NewsstandInnerFragment) getParentFragment()).getItemDimen();
    }

    private View viewPogress;

    public void setProgessVisibility(boolean visible) {
        viewPogress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private ViewStub mViewStubNoMagazine;

    /**
     * The first call inflates the stub, which replaces itself in the hierarchy; later calls go
     * through ViewStub.setVisibility, which is applied to the inflated view. getView() means this
     * needs the view to exist.
     */
    public void showNoMagazine() {
        if (mViewStubNoMagazine == null) {
            mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
            mViewStubNoMagazine.inflate();
        } else {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    private void display() {
        // The list of tabs wins over the single tab; in both cases content is built before the
        // headers.
        if (tabWithMagazines != null && tabWithMagazines.size() > 0 && view != null) {
            displayMultiplyTabContent();
            displayMuyltiplyTabs();
        } else if (tabWithMagazine != null && view != null) {
            displaySingleTabContent();
            displaySingleTab();
        }
    }

    private void displayMuyltiplyTabs() {
        tabTitles = new ArrayList<String>();
        for (int i = 0; i < tabWithMagazines.size(); i++) {
            tabTitles.add(tabWithMagazines.get(i).getName());
        }
        // tabsSize sets how many headers displayTabs creates and must match tabTitles.
        tabsSize = tabWithMagazines.size();
        displayTabs();
    }

    private void displaySingleTab() {
        tabTitles = new ArrayList<String>();
        tabTitles.add(tabWithMagazine.getName());
        tabsSize = 1;
        displayTabs();
    }


    /**
     * Replaces the headers in layoutExploreTab with one per title, since display() runs again after
     * the first layout and on each new list. Each header's tag holds its index, which the click
     * handler reads back.
     */
    private void displayTabs() {
        final int unselectColor = getResources().getColor(R.color.color8_30);
        final int selectedColor = getResources().getColor(R.color.color8);
        final int tintColor = getResources().getColor(R.color.color6);
        if (inflater != null) {
            // Old headers are cleared first because display() can run several times.
            layoutExploreTab.removeAllViews();
            for (int i = 0; i < tabsSize; i++) {
                // Inflated with a null root, so the header's own root layout params are dropped
                // and layoutExploreTab supplies defaults.
                final View view = inflater.inflate(R.layout.explore_top_tab, null);
                final TextView tvTabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
                final ImageView ivUnderLine = (ImageView) view.findViewById(R.id.iv_tab_underline);

                // If selectedTabPosition is outside 0..tabsSize-1, no header is highlighted.
                if (i == selectedTabPosition) {
                    ivUnderLine.setVisibility(View.VISIBLE);
                    ivUnderLine.setBackgroundColor(tintColor);
                    tvTabTitle.setTextColor(selectedColor);
                    tvTabTitle.setTypeface(null, Typeface.BOLD);
                } else {
                    ivUnderLine.setVisibility(View.GONE);
                    tvTabTitle.setTextColor(unselectColor);
                    tvTabTitle.setTypeface(null, Typeface.NORMAL);

                }

                tvTabTitle.setText(tabTitles.get(i));
                view.setTag(i);
                layoutExploreTab.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The index comes from the tag set above, and the page resets to 0 so the
                        // new tab opens on its first page.
                        selectedTabPosition = (Integer) v.getTag();
                        selectedPagePosition = 0;

                        int tabCount = layoutExploreTab.getChildCount();
                        // With a single header, clicks change nothing; this also keeps the
                        // single-tab mode from reaching displayMultiplyTabContent, which reads the
                        // list of tabs.
                        if (tabCount > 1) {
                            for (int i1 = 0; i1 < tabCount; i1++) {
                                View layout = layoutExploreTab.getChildAt(i1);
                                TextView tabTitleView = (TextView) layout.findViewById(R.id.tv_tab_title);
                                ImageView ivUnderLine = (ImageView) layout.findViewById(R.id.iv_tab_underline);

                                // Only the matching header saves the tab state in the parent and
                                // reloads the content, so that happens once per click.
                                if (selectedTabPosition == i1) {//set select tab UI
                                    tabTitleView.setTypeface(null, Typeface.BOLD);
                                    ivUnderLine.setVisibility(View.VISIBLE);
                                    ivUnderLine.setBackgroundColor(tintColor);
                                    tabTitleView.setTextColor(selectedColor);
                                    ((NewsstandInnerFragment) getParentFragment()).onTabSaveSate(selectedTabPosition);
                                    displayMultiplyTabContent();
                                } else {//set unselect tab UI
                                    tabTitleView.setTypeface(null, Typeface.NORMAL);
                                    ivUnderLine.setVisibility(View.GONE);
                                    tabTitleView.setTextColor(unselectColor);
                                }

                            }
                        }
                    }
                });
            }
        } else {
            Log.i("iflater", " " + inflater);
        }
    }

    /**
     * The same list object is refilled, not replaced; selectedTabPosition must index an existing
     * tab or get() throws.
     */
    private void displayMultiplyTabContent() {
        if (this.magazines == null) {
            magazines = new ArrayList<Magazine>();
        } else {
            magazines.clear();
        }
        magazines.addAll(this.tabWithMagazines.get(selectedTabPosition).getMagazines());

        displayContent();

    }

    private void displaySingleTabContent() {
        if (this.magazines == null) {
            magazines = new ArrayList<Magazine>();
        } else {
            magazines.clear();
        }
        magazines.addAll(this.tabWithMagazine.getMagazines());

        displayContent();

    }

    private void displayContent() {

        // An empty magazine list leaves the previous adapter and pages in place.
        if (magazines != null && magazines.size() > 0 && view != null) {
            // A new adapter is built each time, so the pager and indicator restart at the stored
            // page position.
            newsstandPageAdapter = new NewsstandPageAdapter(getChildFragmentManager(), magazines.size());
            newsstandPageAdapter.setMagazines(magazines);
            pager.setAdapter(newsstandPageAdapter);

            indicator.setViewPager(pager);
            indicator.notifyDataSetChanged();
            indicator.setCurrentItem(selectedPagePosition);
            pager.setCurrentItem(selectedPagePosition);
            // setAdapter resets the pager to page 0 without a page selection event, so report it here.
            if (pager.getCurrentItem() == 0) {
                selectedPosition = 0;
                ((NewsstandInnerFragment) getParentFragment()).onPageSelected(selectedPosition);
            }

            // Tablet padding shows neighbouring pages at the sides: the width is divided by 8 in
            // landscape or 11 in portrait and doubled on each side. For example, 1600 px in
            // landscape gives 200, so 400 px per side, visible because clipToPadding is off.
            if (DeviceMetricsUtils.isTablet()) {
                int divideSize;
                if (DeviceUtils.isLandscape(getContext())) {
                    divideSize = 8;
                } else {
                    divideSize = 11;
                }
                int padding = viewPagerWidth / divideSize;
                pager.setPadding(padding * 2, 0, padding * 2, 0);
                pager.setClipToPadding(false);
                pager.setPageMargin((int) DeviceMetricsUtils.dpToPx(40));
            }

        }
    }
}
