/*
 * Robolectric tests open issue 101 in the reader, choose the share item of its circular menu, and
 * check the intent each share channel starts. Mail shares at once. Facebook first shows a page
 * picker, and the page picked sets the page number at the end of the shared link. After each click
 * the test calls frame() so the screen settles before the next lookup or assertion.
 */
package com.jaltetix.fragment.reader;

import android.content.Intent;

import com.jaltetix.R;
import com.jaltetix.activity.ReaderScreen;
import com.jaltetix.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from the reader's circular menu: the link of the issue at the page shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFragmentTest {

    @Test
    public void theCoverIsSharedByMailAtOnce() throws Exception {
        // The reader opens on its first item, so the link shared below ends in p1.
        ReaderScreen reader = ReaderScreen.open("101");
        // Index 1 of the circular menu is the share item, as the title asserted next shows.
        reader.tapMenuItem(1);
        assertEquals(reader.activity.getString(R.string.title_share), reader.text(R.id.tv_title));
        reader.activity.findViewById(R.id.iv_share_email).performClick();

        // getNextStartedActivity takes the intent off the shadow's queue, so it is returned only
        // once.
        Intent mail = shadowOf(reader.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("City Weekly", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // StubServer.start() returns the stub server's base URL. The expected link is that base
        // plus /m/<issue>/p<page>.
        assertEquals(StubServer.start() + "/m/101/p1", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Back closes the share page: its mail button is gone and the title is the issue's title
        // again.
        reader.activity.onBackPressed();
        reader.frame();
        assertNull(reader.activity.findViewById(R.id.iv_share_email));
        assertEquals("City Weekly", reader.text(R.id.tv_title));
    }

    @Test
    public void anInnerPageIsPickedBesideItsNeighbourAndSharedOnFacebook() throws Exception {
        ReaderScreen reader = ReaderScreen.open("101");
        // Jumps to item 3 without animation, so the picker offers the pair around that item.
        reader.pager.setCurrentItem(3, false);
        reader.tapMenuItem(1);
        reader.activity.findViewById(R.id.iv_share_facebook).performClick();
        reader.frame();
        assertEquals(reader.activity.getString(R.string.title_share_from), reader.text(R.id.tv_title));
        // pages 3 and 4 side by side, the spread of the page read
        reader.activity.findViewById(R.id.page_right).performClick();
        // The pick closes the picker, and the Facebook intent is queued only after it.
        reader.frame();

        Intent facebook = shadowOf(reader.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // The Facebook sharer receives the link as its u parameter. Item 3 with the right page
        // picked gives p5 here.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + StubServer.start() + "/m/101/p5",
                facebook.getDataString());
        assertNull(reader.activity.findViewById(R.id.page_right));
    }

    /**
     * The land qualifier loads landscape resources for this test only.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePagesOfTheSpreadReadAreOffered() throws Exception {
        ReaderScreen reader = ReaderScreen.open("101");
        reader.pager.setCurrentItem(2, false);
        reader.tapMenuItem(1);
        reader.activity.findViewById(R.id.iv_share_facebook).performClick();
        reader.frame();
        // the spread of pages 3 and 4
        reader.activity.findViewById(R.id.page_left).performClick();
        reader.frame();

        // In landscape, item 2 with the left page picked gives p4.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + StubServer.start() + "/m/101/p4",
                shadowOf(reader.activity).getNextStartedActivity().getDataString());
    }
}
