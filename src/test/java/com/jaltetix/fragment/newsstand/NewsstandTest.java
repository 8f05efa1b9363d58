/*
 * Tests the newsstand: its explore tabs, and the category tiles that open a category activity with
 * subcategory tabs. It also covers paged loading of a subcategory's magazines, the message for an
 * empty subcategory, and a top category without subcategories. Tests start the main activity, wait
 * for the three category tiles, tap one and take the started category activity. The last test
 * instead builds that activity from the captured intent after clearing the category's
 * subcategories.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.NewsstandPagerCategoryActivity;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.adapter.NewsstandPagerCategoryAdapter;
import com.jaltetix.data.category.TopCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsstandTest {

    @Test
    public void aTabShowsItsMagazinesAndACategoryListsItsMagazinesPagingOn() {
        FragmentChangeActivity activity = Screens.launch();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.grid_category);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.explore_pager);
        // The tiles and the explore pager's adapter must both exist before a tab is tapped.
        Await.until(() -> categories.getChildCount() == 3 && pager.getAdapter() != null);

        // LATEST holds the latest issue of each of the four sets.
        ((ViewGroup) activity.findViewById(R.id.layout_explore_tab)).getChildAt(1).performClick();
        // Tab index 1 is LATEST, and its pager holds four pages, one per set.
        assertEquals(4, pager.getAdapter().getCount());

        categories.getChildAt(0).findViewById(R.id.iv_background).performClick();
        NewsstandPagerCategoryActivity news = Screens.next(activity, NewsstandPagerCategoryActivity.class);
        // The tabs are Popular followed by the category's subcategories.
        assertEquals(Arrays.asList("Popular", "City", "Community"), Screens.texts(news.findViewById(R.id.tabs)));

        // News has 14 issues; the server answers 10 a page, so the second page follows on its own.
        ViewPager subcategories = (ViewPager) news.findViewById(R.id.viewpager);
        RecyclerView popular = (RecyclerView) ((NewsstandPagerCategoryAdapter) subcategories.getAdapter())
                .getItem(0).getView().findViewById(R.id.fragment_list_rv);
        // At least 14 rows means both server pages have arrived.
        Await.until(() -> popular.getAdapter().getItemCount() >= 14);
        // Position 13 must be a magazine rather than the footer, so all 14 issues are real rows.
        assertNotEquals(MagazineGridAdapter.TYPE_FOOTER, popular.getAdapter().getItemViewType(13));
        popular.scrollToPosition(13);
        Await.until(() -> popular.findViewHolderForAdapterPosition(13) != null);

        popular.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.view_image).performClick();
        MagazineIssuesActivity issues = Screens.next(news, MagazineIssuesActivity.class);
        assertEquals("City Weekly", ((TextView) issues.findViewById(R.id.toolbar_title)).getText());
        // The fourteenth magazine opens City Weekly at issue 101.
        assertEquals("101", issues.getIntent().getStringExtra("MAGAZINE_ID"));
    }

    @Test
    public void aCategoryPageWithNoMagazinesSaysSo() {
        FragmentChangeActivity activity = launchAndTapCategory(2);
        NewsstandPagerCategoryActivity technology = Screens.next(activity, NewsstandPagerCategoryActivity.class);
        assertEquals(Arrays.asList("Popular", "Gadgets", "Wearables"), Screens.texts(technology.findViewById(R.id.tabs)));

        // No set is in Wearables yet.
        ViewPager subcategories = (ViewPager) technology.findViewById(R.id.viewpager);
        // Switches without smooth scrolling; the wait below covers the page's view being created.
        subcategories.setCurrentItem(2, false);
        Fragment wearables = ((NewsstandPagerCategoryAdapter) subcategories.getAdapter()).getItem(2);
        Await.until(() -> wearables.getView() != null && Screens.texts(wearables.getView()).contains("No magazines"));
    }

    @Test
    public void aTopCategoryWithoutSubcategoriesShowsItsPopularTab() {
        FragmentChangeActivity activity = launchAndTapCategory(0);
        // Only the started intent is kept; the test itself launches the category activity later.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TopCategory news = intent.getBundleExtra("BUNDLE_TOP_CATEGORY").getParcelable("TOP_CATEGORY");
        // Empties the category's subcategories before the intent is used again.
        news.getCategories().clear();

        NewsstandPagerCategoryActivity page = Robolectric.buildActivity(NewsstandPagerCategoryActivity.class, intent).setup().get();
        // With no subcategories, Popular is the only tab left.
        assertEquals(Arrays.asList("Popular"), Screens.texts(page.findViewById(R.id.tabs)));
    }

    /** Starts the app and taps the category tile at the index once the three tiles show. */
    private static FragmentChangeActivity launchAndTapCategory(int index) {
        FragmentChangeActivity activity = Screens.launch();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.grid_category);
        // The stub server yields three tiles, so index must be 0 to 2: 0 is News and 2 is
        // Technology in these tests.
        Await.until(() -> categories.getChildCount() == 3);
        categories.getChildAt(index).findViewById(R.id.iv_background).performClick();
        return activity;
    }
}
