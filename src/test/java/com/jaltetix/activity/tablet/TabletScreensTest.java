/*
 * Walks the tablet screens against fixed catalogue data. One path goes from a category to its
 * subcategory, then to a magazine's issue strip, where paging and selection are checked. The other
 * opens the multi-set list and follows a set's cover to its issues tab. Each step taps a view,
 * takes the next screen from Screens.next and waits with Await.until before asserting.
 */
package com.jaltetix.activity.tablet;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.IssuesTabFragment;
import com.jaltetix.fragment.MultiSetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The qualifiers describe a large 1024 x 768 dp screen, so the tablet layouts and tablet
 * activities are chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-large")
public class TabletScreensTest {

    @Test
    public void aCategoryItsSubcategoryAndAMagazinesIssuesOpenOnTabletScreens() {
        FragmentChangeActivity activity = Screens.launch();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.grid_category);
        // Three category tiles must be laid out before the first one can be tapped.
        Await.until(() -> categories.getChildCount() == 3);
        categories.getChildAt(0).findViewById(R.id.iv_background).performClick();

        NewsstandTabCategoryActivity news = Screens.next(activity, NewsstandTabCategoryActivity.class);
        ViewPager popular = (ViewPager) news.findViewById(R.id.explore_pager);
        RecyclerView subcategories = (RecyclerView) news.findViewById(R.id.grid_category);
        // The pager's adapter and the two subcategory tiles show up independently, so the test
        // waits for both together.
        Await.until(() -> popular.getAdapter() != null && subcategories.getChildCount() == 2);
        assertEquals(Arrays.asList("POPULAR"), Screens.texts(news.findViewById(R.id.layout_explore_tab)));
        // One page of the category's newest issues.
        assertEquals(10, popular.getAdapter().getCount());
        assertEquals(Arrays.asList("City", "Community"), Screens.texts(subcategories));

        subcategories.getChildAt(0).findViewById(R.id.iv_background).performClick();
        NewsstandTabSubCategoryActivity city = Screens.next(news, NewsstandTabSubCategoryActivity.class);
        RecyclerView magazines = (RecyclerView) city.findViewById(R.id.fragment_list_rv);
        // City has 12 issues, 10 a page: the second page follows the first.
        Await.until(() -> magazines.getAdapter().getItemCount() >= 12);
        // Position 11 is the twelfth item. It must be a real issue and not the loading footer,
        // which shows the second page was appended.
        assertNotEquals(MagazineGridAdapter.TYPE_FOOTER, magazines.getAdapter().getItemViewType(11));

        // After paging, the first row may be off screen. The test scrolls back and waits for its
        // holder before clicking.
        magazines.scrollToPosition(0);
        Await.until(() -> magazines.findViewHolderForAdapterPosition(0) != null);
        magazines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_image).performClick();
        MagazineIssuesTabletActivity issues = Screens.next(city, MagazineIssuesTabletActivity.class);
        RecyclerView strip = (RecyclerView) issues.findViewById(R.id.rv_featured);
        Await.until(() -> strip.getChildCount() > 0);
        // The strip starts with one page of 10 issues. The detail pane shows issue "No. 12" and
        // the toolbar shows the magazine title.
        assertEquals(10, strip.getAdapter().getItemCount());
        assertTrue(Screens.texts(issues.findViewById(R.id.content_frame)).contains("No. 12"));
        assertEquals("City Weekly", ((TextView) issues.findViewById(R.id.toolbar_title)).getText());
        // Dragged to its end, the strip pages on: all 12 issues, each once.
        strip.scrollBy(100000, 100000);
        Await.until(() -> strip.getAdapter().getItemCount() == 12);
        // Counting distinct ids proves the second page added the two missing issues and repeated
        // none of the first ten.
        assertEquals(12, issues.issuesFragment.getIssues().stream().map(Magazine::getId).distinct().count());

        strip.scrollToPosition(1);
        Await.until(() -> strip.findViewHolderForAdapterPosition(1) != null);
        // Tapping the cover at position 1 switches the detail pane to issue "No. 11".
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_cover).performClick();
        assertTrue(Screens.texts(issues.findViewById(R.id.content_frame)).contains("No. 11"));
    }

    @Test
    public void theMultiSetListOpensASetsIssuesTab() {
        FragmentChangeActivity activity = Screens.launch();
        // Replaces the activity's content fragment under the tag "content", skipping the category
        // screens.
        activity.switchContent(MultiSetFragment.newFragment(), R.id.content_frame, "content");
        Await.until(() -> activity.findViewById(R.id.rv_featured) != null);
        RecyclerView sets = (RecyclerView) activity.findViewById(R.id.rv_featured);
        Await.until(() -> sets.getAdapter() != null && sets.getChildCount() > 0);
        // The list holds four sets, and "City Weekly" is among the visible texts.
        assertEquals(4, sets.getAdapter().getItemCount());
        assertTrue(Screens.texts(activity.findViewById(R.id.content_frame)).contains("City Weekly"));

        // findViewById returns the first iv_cover in the hierarchy, so this taps the first visible
        // set's cover.
        activity.findViewById(R.id.iv_cover).performClick();
        // The tap must put an IssuesTabFragment under the same "content" tag, and its strip must
        // load one page of 10 issues.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("content") instanceof IssuesTabFragment);
        RecyclerView issues = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("content")
                .getView().findViewById(R.id.rv_featured);
        Await.until(() -> issues.getAdapter().getItemCount() == 10);
        assertTrue(Screens.texts(activity.getSupportFragmentManager().findFragmentByTag("content").getView())
                .containsAll(Arrays.asList("City Weekly", "News, people and events of the city, every week.")));
    }
}
