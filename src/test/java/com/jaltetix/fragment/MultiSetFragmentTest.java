/*
 * Puts the multi-set screen into the main activity's content frame by hand and checks that it
 * shows one pager page per magazine set. Tapping a set must replace the content with that set's
 * issues list. Each assertion waits first, because the pages and rows load asynchronously.
 */
package com.jaltetix.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;
import com.jaltetix.activity.FragmentChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MultiSetFragmentTest {

    @Test
    public void theMultiSetScreenShowsEverySetAndOpensASetsIssues() {
        FragmentChangeActivity activity = Screens.launch();
        // As a custom multi-set app's menu puts it in place.
        activity.switchContent(MultiSetFragment.newFragment(), R.id.content_frame, "content");
        Await.until(() -> activity.findViewById(R.id.pager_magazine_sets) != null);
        ViewPager sets = (ViewPager) activity.findViewById(R.id.pager_magazine_sets);
        Await.until(() -> sets.getChildCount() == 2);
        // The adapter counts all four sets, even though only two pages exist as child views.
        assertEquals(4, sets.getAdapter().getCount());
        assertEquals(Arrays.asList("City Weekly", "News, people and events of the city, every week."),
                Screens.texts(sets.getChildAt(0)));

        // The second page is Taste and Travel, the title checked once its issues have loaded.
        sets.getChildAt(1).performClick();
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("content") instanceof IssuesFragment);
        RecyclerView issues = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("content")
                .getView().findViewById(R.id.rv_issues);
        // The banner, the latest issue as header, then the set's four issues.
        Await.until(() -> issues.getAdapter().getItemCount() == 6);
        assertEquals("Taste and Travel", ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
    }
}
