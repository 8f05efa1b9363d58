/*
 * Fetches issue 112 from the stub server and maps it. A MediaElementManager then builds the
 * elements of three spreads into tile views, and all of them are gathered in spread order. The
 * tests check which kinds were built, click the elements that open something while recording each
 * started intent, page jump or subscription request, and drive the sound element and the form,
 * rating and comment plugins, polling with Await for asynchronous results. One callback object,
 * shared by every element, records jumps and subscription requests in fields and hands back the
 * activity whose started intents the tests read.
 */
package com.jaltetix.designElements;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.constants.IntentConstants;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.plugins.shoutBox.LeaveCommentActivity;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.mapper.MagazineMapper;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page elements of the stub server's issue 112, which carries every kind of active data on
 * its pages 1 to 6.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaElementManagerTest {

    /**
     * The pixel width of one page, given to every spread's size box as both the page width and the
     * zoom width.
     */
    private static final int PAGE_WIDTH = 768;

    /**
     * The page numbers passed to jumpToPageFromElement, in the order of the calls.
     */
    private final List<Integer> jumps = new ArrayList<>();
    /**
     * Every element built, spread by spread, in the order each manager lists them; tests look up
     * kinds here by simple class name.
     */
    private final List<MediaElement> elements = new ArrayList<>();
    private boolean subscriptionOffered;
    private Activity activity;

    /**
     * Started once for the whole class, before any setUp fetches the issue.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Draws the spreads 1-2, 3-4 and 5-6 as the reader does.
     */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        // execute() runs the request synchronously, so the mapped pages exist before any manager
        // is built.
        MagazineMobileFull issue = MagazineMapper.fromMagazineJCSIPFull(
                JCSIPApi.getJcsipEndpoints().fetchMagazine("112").execute().body().data, 0, null, null);
        List<Page> pages = issue.getPages();
        LinearLayout spreads = new LinearLayout(activity);
        activity.setContentView(spreads);
        // Indexes 1, 3 and 5 each start a spread, and the next index completes it; index 0 is
        // never drawn here.
        for (int left = 1; left < 6; left += 2) {
            // The third argument is an empty callback that the tests never observe.
            MediaElementManager manager = new MediaElementManager(pages.get(left), pages.get(left + 1), () -> { });
            TileView tileView = new TileView(activity);
            // Added before drawActiveData, so the elements it creates sit under a view attached to
            // the activity.
            spreads.addView(tileView);
            manager.drawActiveData(tileView, new MediaElement.SizeDetailBox().setPageWidth(PAGE_WIDTH)
                    .setPageZoomWidth(PAGE_WIDTH).setMagazine(issue.getMagazine()).setDesignElementCallback(callback));
            elements.addAll(manager.getMediaElementList());
        }
        // Runs the work that drawing posted to the main looper before any test begins.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void buildsOneElementPerActiveData() {
        // The kinds are kept as simple class names so that the expected list reads like the
        // element classes.
        List<String> kinds = new ArrayList<>();
        for (MediaElement element : elements) {
            kinds.add(element.getClass().getSimpleName());
        }
        // the Flash hotspot has no element
        assertEquals(Arrays.asList("HotspotWeb", "HotspotMoveToPage", "HotspotMailTo", "HotspotCall",
                "HotspotPopupHtml", "HotspotPopupYouTube", "HotspotPopupVimeo", "HotspotPopupImage", "HotspotPopupVideo",
                "HotspotSubscription", "InlineVideo", "InlineVimeo", "InlineYoutube", "Gallery", "SoundCloudElement",
                "SoundElement", "FeedBackPlugin", "FacebookSharePlugin", "RatingPlugin", "CallBackPlugin",
                "SubscribePlugin", "ShoutBoxPlugin"), kinds);
    }

    @Test
    public void hotspotsVideosAndShareOpenTheirScreens() {
        List<String> opened = new ArrayList<>();
        for (MediaElement element : elements) {
            String kind = element.getClass().getSimpleName();
            if (kind.startsWith("Hotspot") || kind.startsWith("Inline") || kind.equals("FacebookSharePlugin")) {
                // Each click is followed by reading at most one started intent, which is null when
                // the element opened no screen. This keeps exactly one entry per clicked element,
                // in order, 14 in all.
                element.clickEvent(0, 0);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                opened.add(intent == null ? null : describe(intent));
            }
        }
        // The nine expected entries are what remains after the five server-dependent ones are
        // removed. The nulls are the page-move hotspot, which reports through jumps; the HTML
        // popup, which shows a dialog; and the subscription hotspot, which sets the flag.
        String youtube = "WebViewActivity https://www.youtube.com/watch?v=M7lc1UVf-VE";
        assertEquals(Arrays.asList(null, "android.intent.action.SENDTO mailto:letters@example.com",
                "android.intent.action.DIAL tel:+15550100", null, youtube, "PopupVimeoImpl 76979871", null,
                "PopupVimeoImpl 76979871", youtube), withoutHostPages(opened));
        // Entry 0 is the web hotspot, whose page sits on the stub server, so only the end of its
        // address is checked.
        assertTrue(opened.get(0).endsWith("/ru/terms?onlyhtml"));
        // Entries 7, 8 and 10 are the image popup, the video popup and the inline video, whose
        // addresses begin with the server's own.
        assertTrue(opened.get(7).startsWith("PopupImageImpl http"));
        assertTrue(opened.get(8).startsWith("PopupVideoImpl http"));
        assertTrue(opened.get(10).startsWith("PopupVideoImpl http"));
        assertTrue(opened.get(13).startsWith("WebViewActivity https://www.facebook.com/sharer/sharer.php?u="));
        // Across all the clicks, exactly one jump was reported, to page 6.
        assertEquals(Collections.singletonList(6), jumps);
        assertTrue(subscriptionOffered);
        // The HTML popup opened no activity, so its text is read from the latest alert dialog.
        TextView html = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_html);
        assertTrue(html.getText().toString().startsWith("Opening hours"));
    }

    @Test
    public void soundPlaysItsFileOnClick() throws Exception {
        // Every data source reports a duration of 1000 ms with no preparation delay, so the shadow
        // player can prepare the sound file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaElement sound = element("SoundElement");
        // the title shows once the file's path is known
        Await.until(() -> !views(sound, TextView.class, "Market Day").isEmpty());

        sound.clickEvent(0, 0);

        // The "Playing" label must appear exactly once and the element must report that it is
        // playing; both happen asynchronously, so they are polled together.
        Await.until(() -> views(sound, TextView.class, "Playing").size() == 1
                && ((com.jaltetix.designElements.media.SoundElement) sound).isMediaPlaying());
    }

    @Test
    public void pluginsSendTheirActionAndShowTheAnswer() throws Exception {
        // The form's first three edit texts, in layout order, get a name, an address and a
        // message.
        MediaElement feedback = element("FeedBackPlugin");
        List<EditText> fields = views(feedback, EditText.class, null);
        fields.get(0).setText("Ann");
        fields.get(1).setText("ann@example.com");
        fields.get(2).setText("Nice issue");
        views(feedback, Button.class, null).get(0).performClick();
        // Polls until the success string is the latest toast, which shows the server answered the
        // request.
        Await.until(() -> activity.getString(R.string.plugin_request_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send leaves the message field empty.
        assertEquals("", fields.get(2).getText().toString());

        RatingBar stars = views(element("RatingPlugin"), RatingBar.class, null).get(0);
        // Polled, because a rating above zero shows the plugin has received its value.
        Await.until(() -> stars.getRating() > 0);

        MediaElement shoutBox = element("ShoutBoxPlugin");
        RecyclerView comments = views(shoutBox, RecyclerView.class, null).get(0);
        // Waits for at least two comments in the list before the comment button is pressed.
        Await.until(() -> comments.getAdapter().getItemCount() >= 2);
        views(shoutBox, Button.class, null).get(0).performClick();
        // The button starts the comment screen for a result rather than as a plain activity.
        ShadowActivity.IntentForResult comment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IntentConstants.LEAVE_COMMENT_REQUEST_CODE, comment.requestCode);
        assertEquals(LeaveCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
    }

    /**
     * Shared by the elements of all three spreads; it is built while the test object is
     * constructed, before setUp runs. The callbacks not used here do nothing, and the fragment
     * manager is null.
     */
    private final MediaElement.DesignElementCallback callback = new MediaElement.DesignElementCallback() {
        @Override
        public void jumpToPageFromElement(int page) {
            jumps.add(page);
        }

        @Override
        public void subscriptionFromElement() {
            subscriptionOffered = true;
        }

        @Override
        public Activity getParentActivity() {
            // The field is read at each call, so this returns the activity made in setUp even
            // though the callback was created before that field was set.
            return activity;
        }

        @Override
        public void hideTabPageIndicatorFromElement() {
        }

        @Override
        public void promptNoConnectionFromElement() {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public FragmentManager getPageFragmentManager() {
            return null;
        }
    };

    /**
     * Returns the first element of the kind in spread order; a kind that is absent fails the test,
     * with the kind as the message.
     */
    private MediaElement element(String kind) {
        for (MediaElement element : elements) {
            if (element.getClass().getSimpleName().equals(kind)) {
                return element;
            }
        }
        throw new AssertionError(kind);
    }

    /**
     * Target (class or action) and what it is given: the data, or the "content" or "imageUrl" extra.
     */
    private static String describe(Intent intent) {
        // Intents without a component, such as the mailto and tel links, are described by their
        // action and data.
        if (intent.getComponent() == null) {
            return intent.getAction() + " " + intent.getDataString();
        }
        String className = intent.getComponent().getClassName();
        // Uses the imageUrl extra only when there is no content extra; lastIndexOf plus one cuts
        // the class name down to its simple name, or keeps all of it when it has no dot.
        String extra = intent.hasExtra("content") ? intent.getStringExtra("content") : intent.getStringExtra("imageUrl");
        return className.substring(className.lastIndexOf('.') + 1) + " " + extra;
    }

    /**
     * The outcomes that do not name the stub server's own pages and files (web, image, video and
     * share, at 0, 7, 8, 10 and 13), in order.
     */
    private static List<String> withoutHostPages(List<String> opened) {
        List<String> rest = new ArrayList<>(opened);
        // Removes from the highest index down so that earlier removals do not shift later ones;
        // remove(int) removes by position, and 14 entries leave 9.
        for (int index : new int[]{13, 10, 8, 7, 0}) {
            rest.remove(index);
        }
        return rest;
    }

    /**
     * Views of the type under root, in layout order; with text, only those showing it.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        // Callers pass a text only together with TextView.class, because the text check casts to
        // TextView; a null text matches every view of the type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(type.cast(root));
        }
        // Depth first: a parent comes before its children, and children come in index order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type, text));
            }
        }
        return found;
    }
}
