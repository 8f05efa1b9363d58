/*
 * Each test opens an issue from the stub server through ReaderScreen and identifies pages by
 * colour. assertPageShown compares a screen pixel, taken at a given share of the width, with the
 * colour of that page's own image. Issue 101 has eight pages, 202 has four preview pages and then
 * offers the issue, and 301 has four pages.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jaltetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader as the newsstand opens it: the issue is fetched, downloaded and its pages shown in a
 * pager, one page in portrait and spreads in landscape, with the thumbnails grid to jump to a page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagazineViewerActivityTest {

    @Test
    public void opensTheIssueOnItsCoverAndSwipesToTheNextPage() throws Exception {
        ReaderScreen reader = ReaderScreen.open("101");
        assertEquals("City Weekly", reader.text(R.id.tv_title));
        assertEquals(8, reader.pager.getAdapter().getCount());
        // 0.85 samples a point right of centre, which in portrait lies inside the single page
        // shown.
        reader.assertPageShown("101", 0, 0.85f);

        // The drag goes from 90% to 10% of the width, leftward, which turns to the next page.
        reader.swipe(0.9f, 0.1f);
        reader.assertPageShown("101", 1, 0.85f);
        // Page indexes are zero-based here but one-based on screen, so index 1 reads " 2 ", spaces
        // included.
        assertEquals(" 2 ", reader.text(R.id.tv_page_number));
    }

    @Test
    public void turningTheDeviceSwitchesBetweenPagesAndSpreadsAtThePageRead() throws Exception {
        ReaderScreen reader = ReaderScreen.open("101");
        reader.pager.setCurrentItem(3, false);
        reader.assertPageShown("101", 3, 0.85f);

        reader = reader.turn("land");
        // In landscape the eight pages become five items: the cover alone, spreads of pages 1-2,
        // 3-4 and 5-6, and page 7 alone.
        assertEquals(5, reader.pager.getAdapter().getCount());
        // Page 3 was being read, so the reader opens on spread 3-4, with page 3 on the left and
        // page 4 on the right.
        reader.assertPageShown("101", 3, 0.1f);
        reader.assertPageShown("101", 4, 0.9f);

        reader = reader.turn("port");
        assertEquals(8, reader.pager.getAdapter().getCount());
        // Back in portrait the reader opens on page 3 again, not on page 4 from the spread's right
        // half.
        reader.assertPageShown("101", 3, 0.85f);
    }

    @Test
    @Config(qualifiers = "land")
    public void aSingleSpreadIssueShowsOnePageAtATimeInLandscapeItsLongPageToo() throws Exception {
        // its four preview pages, the third twice as high as the others
        ReaderScreen reader = ReaderScreen.open("301");
        // In landscape this issue still has one item per page, so 0.5 samples the middle of the
        // single page.
        assertEquals(4, reader.pager.getAdapter().getCount());
        reader.assertPageShown("301", 0, 0.5f);

        reader.swipe(0.9f, 0.1f);
        reader.assertPageShown("301", 1, 0.5f);
        reader.swipe(0.9f, 0.1f);
        reader.assertPageShown("301", 2, 0.5f);
    }

    @Test
    public void theThumbnailsGridOpensTheTappedPage() throws Exception {
        ReaderScreen reader = ReaderScreen.open("101");
        RecyclerView grid = openThumbnails(reader);
        assertEquals(reader.activity.getString(R.string.title_page_preview), reader.text(R.id.tv_title));
        // the cover, three spreads and the back cover, one a row
        assertEquals(5, grid.getAdapter().getItemCount());
        // Row 2 holds the spread of pages 3-4, and layout_item2 is its second thumbnail, so page 4
        // opens.
        tapThumbnail(reader, grid, 2, R.id.layout_item2);
        // Once a page is chosen, the grid has left the view tree.
        assertNull(reader.activity.findViewById(R.id.recycler_view));
        assertEquals("City Weekly", reader.text(R.id.tv_title));
        reader.assertPageShown("101", 4, 0.85f);

        // the back cover, alone in the last row
        tapThumbnail(reader, openThumbnails(reader), 4, R.id.layout_item);
        // Row 4 holds only page 7.
        reader.assertPageShown("101", 7, 0.85f);
    }

    @Test
    public void aPaidIssueShowsItsPreviewPagesAndSwipingPastThemOffersTheIssue() throws Exception {
        ReaderScreen reader = ReaderScreen.open("202");
        assertEquals(4, reader.pager.getAdapter().getCount());
        // Jumps straight to the last preview page, index 3, without animating.
        reader.pager.setCurrentItem(3, false);
        reader.assertPageShown("202", 3, 0.85f);

        reader.swipe(0.9f, 0.1f);
        // The swipe past the last preview page shows up as a started SubscribeActivity in the
        // activity's shadow.
        Intent payment = shadowOf(reader.activity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), payment.getComponent().getClassName());
    }

    private static RecyclerView openThumbnails(ReaderScreen reader) {
        // Slice 0 of the circular menu opens the thumbnails grid.
        reader.tapMenuItem(0);
        return reader.activity.findViewById(R.id.recycler_view);
    }

    /**
     * Scrolls the grid to the row and taps its thumbnail.
     */
    private static void tapThumbnail(ReaderScreen reader, RecyclerView grid, int row, int thumbnail) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // grid is scrolled first and frame() lets the layout run.
        grid.scrollToPosition(row);
        reader.frame();
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(thumbnail).performClick();
        // The second frame lets the click's effect run before the caller checks the screen.
        reader.frame();
    }
}
