/*
 * Builds a newsstand screen inside a drawer layout from two child fragments: a pager for magazine
 * tabs and a category grid. Each child is looked up by tag in the child fragment manager and is
 * created only when the lookup finds nothing. The setters store tabs, categories, URLs and
 * positions in fields, and some of them also forward the value to a child that already exists.
 * When the view is created, the stored values are pushed into the children, so setters called
 * earlier still take effect. The drawer peek size and the category cell size are then computed
 * from the display metrics, and tab and page selections are reported to a parent NewsstandFragment
 * if there is one.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.tablet.NewsstandTabCategoryActivity;
import com.jaltetix.customview.ADrawerLayout;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsstandInnerFragment extends Fragment {

    private TabWithMagazines tabWithMagazine;
    private TopCategory topCategory;
    private TypesWithCategory typesWithCategory;
    /**
     * Shared by both display methods; each one begins a new transaction here before committing it.
     */
    private FragmentTransaction fTrans;
    /**
     * Pixel size of one category cell, set in calculateFragmentPositions by dividing the display
     * width or height by categoryColumnCount.
     */
    protected int itemDimen;
    /**
     * The selected tab and page are kept here so that they can be pushed into the pager again each
     * time the view is created.
     */
    private int categoryColumnCount, displayWidth, mSelectedTabPosition, mSelectedPagePosition;
    /**
     * Read in onCreate to decide instance retention, so it must be set before the fragment is
     * created. It also decides whether the category transaction goes on the back stack.
     */
    private boolean isSubCategoryLayer;
    private TextView tvCategory;
    private ADrawerLayout layoutDrawer;
    private String topCategoryUrl, subCategoryUrl;

    private NewsstandPagerFragment newsstandPagerFragment;
    private CategoryFragment categoryFragment;
    /**
     * This is the fragment's own list; setTabsWithMagazinesList replaces its contents and does not
     * keep the caller's list object.
     */
    private List<TabWithMagazines> tabWithMagazines;

    private OnToolbarTitleListener toolBarTitleCallback;
    private OnToolbarListener toolBarCallback;

    public NewsstandInnerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof FragmentChangeActivity) {
                this.toolBarTitleCallback = (OnToolbarTitleListener) context;
                this.toolBarCallback = (OnToolbarListener) context;
            } else if (context instanceof NewsstandTabCategoryActivity) {
                this.toolBarCallback = (OnToolbarListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention is chosen once, at creation, from the flag that setSubCategoryLayer stored.
        if (isSubCategoryLayer) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View explorePagerInner = inflater.inflate(R.layout.explore_layout, null);

        layoutDrawer = (ADrawerLayout) explorePagerInner.findViewById(R.id.layout_drawer);
        tvCategory = (TextView) explorePagerInner.findViewById(R.id.tv_category);

        setCategoryTitle();
        // The order matters: calculateFragmentPositions calls categoryFragment, which is only
        // assigned in displayCategoryFragment.
        displayExplorePagerFragment();
        displayCategoryFragment();

        calculateFragmentPositions();

        // Only a FragmentChangeActivity host sets this callback, so other hosts get no title
        // update.
        if (toolBarTitleCallback != null) {
            toolBarTitleCallback.onToolbarTitleChanged(getResources().getString(R.string.title_newsstand));
        }
        return explorePagerInner;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        toolBarTitleCallback = null;
        super.onDetach();
    }

    /**
     * Records the tab position and reports it upward. Without a NewsstandFragment parent,
     * including when there is no parent at all, the position is only stored.
     */
    public void onTabSaveSate(int position) {
        mSelectedTabPosition = position;
        if (getParentFragment() instanceof NewsstandFragment) {
            NewsstandFragment f = (NewsstandFragment) getParentFragment();
            f.onTabSaveSate(mSelectedTabPosition);
        }
    }

    /**
     * Works like onTabSaveSate, but for the selected page, which is forwarded through
     * onPageSaveSate.
     */
    public void onPageSelected(int pos) {
        mSelectedPagePosition = pos;
        if (getParentFragment() instanceof NewsstandFragment) {
            NewsstandFragment f = (NewsstandFragment) getParentFragment();
            f.onPageSaveSate(mSelectedPagePosition);
        }
    }

    /**
     * Example: a phone 1080 pixels wide uses 4 columns, so itemDimen is 270. Its drawer peek goes
     * in the fourth argument as 270 plus the label height plus two paddings.
     */
    public void calculateFragmentPositions() {
        int height = DeviceMetricsUtils.getDisplayHeightMinusStatus();
        displayWidth = DeviceMetricsUtils.getDisplayWidth();

        if (!DeviceMetricsUtils.isTablet()) {
            categoryColumnCount = 4;
        } else {
            categoryColumnCount = 5;
        }

        // Any orientation other than portrait takes this branch. setUpSearchViewWidth instead
        // tests for landscape exactly.
        if (DeviceMetricsUtils.isTablet() && JaltetixApplication.getPageOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            // Example: a tablet whose height minus the status bar is 1500 uses 5 columns, so 1500
            // / 5 = 300, passed as the third peek argument. Integer division drops any remainder.
            itemDimen = height / categoryColumnCount;

            layoutDrawer.setPeekSize(0, 0, itemDimen, 0);
        } else {
            itemDimen = displayWidth / categoryColumnCount;

            int categoryTextViewHeight = DeviceMetricsUtils.getTextViewHeight(tvCategory);
            int padding = (int) getResources().getDimension(R.dimen.explore_padding);

            layoutDrawer.setPeekSize(0, 0, 0, itemDimen + categoryTextViewHeight + 2 * padding);
        }

        // Dragging stays off until category data is present, and is turned on only on phones.
        layoutDrawer.setDraggingEnabled(typesWithCategory != null && !DeviceMetricsUtils.isTablet());
        // Must come after displayWidth and itemDimen are assigned above, because the search width
        // is derived from both.
        setUpSearchViewWidth();
        categoryFragment.setCategoryGridItemDimen(itemDimen);
    }

    public int getItemDimen() {
        return itemDimen;
    }

    /**
     * The internal list is created on first use, and null input only empties it. The pager
     * receives the caller's argument itself, which can be null, not the internal list.
     */
    public void setTabsWithMagazinesList(List<TabWithMagazines> tabsWithMagazinesList) {
        if (tabWithMagazines == null) {
            tabWithMagazines = new ArrayList<>();
        }
        if (tabsWithMagazinesList != null) {
            tabWithMagazines.clear();
            tabWithMagazines.addAll(tabsWithMagazinesList);
        } else {
            tabWithMagazines.clear();
        }

        if (newsstandPagerFragment != null) {
            newsstandPagerFragment.setTabsWithMagazinesList(tabsWithMagazinesList);
        }
    }

    /**
     * The field is stored even when it is null, but it is forwarded only when it is non-null and
     * the pager exists.
     */
    public void setTabWithMagazines(TabWithMagazines tabWithMagazines) {
        this.tabWithMagazine = tabWithMagazines;

        if (newsstandPagerFragment != null && tabWithMagazine != null) {
            newsstandPagerFragment.setTabWithMagazines(tabWithMagazines);
        }
    }

    public TabWithMagazines getTabWithMagazines() {
        return tabWithMagazine;
    }

    /**
     * Null is ignored, so the previous categories stay in place. Before the view exists the value
     * is only stored, and displayCategoryFragment applies it later.
     */
    public void setTypesWithCategory(TypesWithCategory typesWithCategories) {
        if (typesWithCategories == null) {
            return;
        }
        this.typesWithCategory = typesWithCategories;

        if (newsstandPagerFragment != null && typesWithCategories != null) {
            categoryFragment.setTypesWithCategory(typesWithCategories);
            if (!DeviceMetricsUtils.isTablet()) {
                layoutDrawer.setDraggingEnabled(true);
            }
        }
    }

    /**
     * Null is ignored. The category is applied only in displayCategoryFragment, so a value set
     * after the view exists reaches the child on the next view creation.
     */
    public void setTopCategory(TopCategory cat) {
        if (cat != null) {
            topCategory = cat;
        }
    }

    /**
     * Only stored here; displayCategoryFragment passes the URLs to the category child.
     */
    public void setCategoryUrls(String topCategoryUrl, String subCategoryUrl) {
        this.topCategoryUrl = topCategoryUrl;
        this.subCategoryUrl = subCategoryUrl;
    }

    public void setSelectedTabPosition(int selectedTabPosition) {
        mSelectedTabPosition = selectedTabPosition;
    }

    public void setSelectedPagePosition(int selectedPagePosition) {
        mSelectedPagePosition = selectedPagePosition;
    }

    public void setSubCategoryLayer(boolean isSubCategoryLayer) {
        this.isSubCategoryLayer = isSubCategoryLayer;

    }

    /**
     * Requires onCreateView to have run, since the pager reference is assigned there.
     */
    public void setPagerProgessVisibility(boolean showProgress) {
        newsstandPagerFragment.setProgessVisibility(showProgress);
    }

    public void showNoMagazine() {
        newsstandPagerFragment.showNoMagazine();
    }

    /**
     * The label reads "categories" under FragmentChangeActivity and "subcategories" under any
     * other host.
     */
    private void setCategoryTitle() {
        if (getActivity() instanceof FragmentChangeActivity) {
            tvCategory.setText(getResources().getString(R.string.title_categories));
        } else {
            tvCategory.setText(getResources().getString(R.string.title_subcategories));
        }
    }

    private void displayExplorePagerFragment() {
        // A pager already registered under this tag, for example one restored by the fragment
        // manager, is reused rather than duplicated.
        newsstandPagerFragment = (NewsstandPagerFragment)
                getChildFragmentManager().findFragmentByTag("explorePager");

        if (newsstandPagerFragment == null) {
            fTrans = getChildFragmentManager().beginTransaction();
            newsstandPagerFragment = new NewsstandPagerFragment();
            fTrans.replace(R.id.container_explore, newsstandPagerFragment, "explorePager");
            fTrans.addToBackStack(null);
            fTrans.commit();
        }

        newsstandPagerFragment.setTabsWithMagazinesList(tabWithMagazines);
        newsstandPagerFragment.setTabWithMagazines(tabWithMagazine);
        newsstandPagerFragment.setSelectedTabPosition(mSelectedTabPosition);
        newsstandPagerFragment.setCurrentPagePosition(mSelectedPagePosition);
        newsstandPagerFragment.setSubCategoryLayer(isSubCategoryLayer);
    }

    private void displayCategoryFragment() {
        categoryFragment = (CategoryFragment)
                getChildFragmentManager().findFragmentByTag("exploreCategory");

        if (categoryFragment == null) {
            fTrans = getChildFragmentManager().beginTransaction();
            categoryFragment = new CategoryFragment();
            fTrans.replace(R.id.container_category, categoryFragment, "exploreCategory");
            // The category child of a sub-category layer is not put on the back stack.
            if (!isSubCategoryLayer) {
                fTrans.addToBackStack(null);
            }
            fTrans.commit();
        }
        categoryFragment.setCategoryUrls(topCategoryUrl, subCategoryUrl);
        if (topCategory != null) {
            categoryFragment.setTopCategory(topCategory);
        }
        if (typesWithCategory != null) {
            categoryFragment.setTypesWithCategory(typesWithCategory);
            // Dragging is turned on only on phones and only once category data exists.
            if (!DeviceMetricsUtils.isTablet()) {
                layoutDrawer.setDraggingEnabled(true);
            }
        }
        categoryFragment.setSubCategoryLayer(isSubCategoryLayer);
    }

    private void setUpSearchViewWidth() {
        // Returns early when the fragment is not attached to an activity.
        if (getActivity() == null) return;
        // Example: in tablet landscape, a display 1920 wide with itemDimen 300 gives a search
        // width of 1620.
        int searchViewWidth = displayWidth - itemDimen;

        // if tablet
        if (DeviceMetricsUtils.isTablet() && JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Both host types make the same call. onAttach set toolBarCallback for exactly these
            // two types.
            if (getActivity() instanceof FragmentChangeActivity) {
                this.toolBarCallback.onToolbarSizeChanged(searchViewWidth);
            } else if (getActivity() instanceof NewsstandTabCategoryActivity) {
                this.toolBarCallback.onToolbarSizeChanged(searchViewWidth);
            }
        }
    }
}
