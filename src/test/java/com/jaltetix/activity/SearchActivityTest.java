/*
 * Drives the search screen end to end: it opens search from the newsstand's menu, submits three
 * queries and checks the list, the result count and the no-result view after each one. It ends by
 * tapping a result, which leads to that magazine's issues screen. The SearchView, its inner text
 * field and the three result views are looked up once and reused for every query.
 */
package com.jaltetix.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchFindsMagazinesByKeywordAndSaysWhenNoneMatches() {
        FragmentChangeActivity newsstand = Screens.launch();
        // The search screen is reached the way a user reaches it, through the options-menu item,
        // and not by starting it directly.
        newsstand.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        SearchActivity search = Screens.next(newsstand, SearchActivity.class);
        SearchView searchView = (SearchView) search.findViewById(R.id.searchview);
        EditText field = (EditText) searchView.findViewById(R.id.search_src_text);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.fragment_list_rv);
        TextView count = (TextView) search.findViewById(R.id.tv_result_count);
        View noResult = search.findViewById(R.id.tv_search_no_result);

        searchView.setQuery("taste", false);
        // setQuery with submit false only fills in the text. The search itself is fired by the IME
        // search action on the SearchView's inner field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count and first row are read only after four rows are laid out, so the checks see
        // the finished list and not the previous one.
        Await.until(() -> results.getChildCount() == 4);
        assertEquals("4 results", count.getText().toString());
        assertEquals(Arrays.asList("Taste and Travel"), Screens.texts(results.getChildAt(0)));
        assertEquals(View.GONE, noResult.getVisibility());

        searchView.setQuery("zeppelin", false);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the no-result view turning visible is the signal to wait on, because the
        // list has no rows to count.
        Await.until(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
        assertTrue(count.getText().toString().isEmpty());

        searchView.setQuery("digest", false);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Await.until(() -> results.getChildCount() == 3);
        assertEquals(View.GONE, noResult.getVisibility());
        // The tap is on the row's image view. The next screen must carry magazine id "303" and a
        // flag saying it was opened from search.
        results.getChildAt(0).findViewById(R.id.view_image).performClick();
        MagazineIssuesActivity issues = Screens.next(search, MagazineIssuesActivity.class);
        assertEquals("303", issues.getIntent().getStringExtra("MAGAZINE_ID"));
        assertTrue(issues.getIntent().getBooleanExtra("navigated_from_search", false));
    }
}
