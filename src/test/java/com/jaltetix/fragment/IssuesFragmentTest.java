/*
 * Drives the magazine issues screen under Robolectric, starting from the newsstand. It taps a
 * featured cover to open the issues activity, then checks the banner, the header, paging to a
 * second page, opening one issue and going back. Each step first waits with Await.until for rows
 * or fragments that load asynchronously. The order of waits matters: an assertion made before the
 * adapter fills would see an empty list.
 */
package com.jaltetix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.newsstand.SelectedIssueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IssuesFragmentTest {

    @Test
    public void aMagazinesIssuesOpenFromTheNewsstandWithBannerPagingAndTheSelectedIssue() {
        FragmentChangeActivity newsstand = Screens.launch();
        ViewPager featured = (ViewPager) newsstand.findViewById(R.id.explore_pager);
        // Both featured pages must exist as child views before getChildAt(1) can be tapped.
        Await.until(() -> featured.getChildCount() == 2);
        // The second featured cover is City Weekly's latest issue.
        featured.getChildAt(1).performClick();
        // The tap starts a new activity, which Screens.next returns as a MagazineIssuesActivity so
        // its intent extras can be read.
        MagazineIssuesActivity issues = Screens.next(newsstand, MagazineIssuesActivity.class);
        assertEquals("112", issues.getIntent().getStringExtra("MAGAZINE_ID"));

        // Rows: the banner, the opened issue as header, then the set's issues, 10 a page.
        RecyclerView list = (RecyclerView) issues.findViewById(R.id.rv_issues);
        // Twelve rows are the banner, the header and a first page of 10 issues. More than one
        // child view means the header row is also laid out for the text check below.
        Await.until(() -> list.getAdapter().getItemCount() >= 12 && list.getChildCount() > 1);
        assertEquals("City Weekly", ((TextView) issues.findViewById(R.id.toolbar_title)).getText());
        Await.until(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.banner)).getDrawable() != null);
        assertEquals(Arrays.asList("No. 12", "News, people and events of the city, every week.", "Other issues"),
                Screens.texts(list.getChildAt(1)));
        // Scrolling to the end of the first page loads the next one. The count settles at 14, so
        // the set has 12 issues and the second page adds the last 2.
        list.scrollToPosition(11);
        Await.until(() -> list.getAdapter().getItemCount() == 14);
        list.scrollToPosition(13);
        Await.until(() -> list.findViewHolderForAdapterPosition(13) != null);
        // Position 13 is the last row and holds No. 1, while the header shows No. 12, so the
        // issues run newest first.
        assertEquals(Arrays.asList("No. 1"), Screens.texts(list.findViewHolderForAdapterPosition(13).itemView));

        list.scrollToPosition(3);
        Await.until(() -> list.findViewHolderForAdapterPosition(3) != null);
        // Row 2 is the first issue of the set, so row 3 is the second. The check below finds it to
        // be magazine 111, while 112 was the one opened.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.view_image).performClick();
        Await.until(() -> issues.getSupportFragmentManager().findFragmentByTag("content") instanceof SelectedIssueFragment);
        Fragment selected = issues.getSupportFragmentManager().findFragmentByTag("content");
        assertEquals("111", ((Magazine) selected.getArguments().getParcelable(SelectedIssueFragment.KEY_MAGAZINE)).getId());
        assertTrue(Screens.texts(selected.getView()).contains("READ"));

        // Back only removes the selected issue. The fragment tagged magazineIssues is still there,
        // and the activity keeps running.
        issues.onBackPressed();
        Await.until(() -> !selected.isAdded());
        assertNotNull(issues.getSupportFragmentManager().findFragmentByTag("magazineIssues"));
        assertFalse(issues.isFinishing());
    }
}
