/*
 * Opens the reader through ReaderScreen, moves its pager to a page without animation, and waits
 * until that page is shown before inspecting it. Taps are given in the page's own 768-wide grid
 * and scaled to the pager's width on screen. When a tap starts a screen, its intent's class is
 * checked and the screen is built and set up so its content can be awaited. Other tests walk the
 * shown page's view tree for elements, draw a gallery slide into a bitmap, answer a page-jump
 * dialog, and start the video web page directly.
 */
package com.jaltetix.designElements;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jaltetix.Await;
import com.jaltetix.R;
import com.jaltetix.activity.PopupYoutubeActivity;
import com.jaltetix.activity.ReaderScreen;
import com.jaltetix.activity.VideoWebViewActivity;
import com.jaltetix.designElements.media.Gallery;
import com.jaltetix.fragment.reader.MagazineViewerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The elements of the stub server's issue 112 on the pages the reader shows, tapped where the
 * reader draws them, and the popup screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPageElementsTest {

    @Test
    public void aShownPageCarriesItsMediaAndItsPopupHotspotsOpenTheirScreens() throws Exception {
        ReaderScreen reader = ReaderScreen.open("112");
        // Pager index 4 is the fifth page; false skips the scroll animation.
        reader.pager.setCurrentItem(4, false);
        reader.assertPageShown("112", 4, 0.05f);
        // The media elements of that page, sorted, so the order of the view tree does not matter.
        assertEquals(Arrays.asList("Gallery", "SoundCloudElement", "SoundElement"), shownElements(reader));

        reader.pager.setCurrentItem(2, false);
        reader.assertPageShown("112", 2, 0.05f);
        assertEquals(Arrays.asList("HotspotPopupHtml", "HotspotPopupImage", "HotspotPopupVideo", "HotspotPopupVimeo",
                "HotspotPopupYouTube", "HotspotSubscription"), shownElements(reader));

        // Each tap is in page coordinates: (560, 400) opens the image popup, (560, 650) the video,
        // (200, 400) the Vimeo player and (560, 150) the YouTube player.
        ImageView image = (ImageView) popupContent(tapOnPage(reader, 560, 400, PopupImageImpl.class));
        // The image loads asynchronously, so the drawable is polled.
        Await.until(() -> image.getDrawable() != null);

        VideoView video = (VideoView) popupContent(tapOnPage(reader, 560, 650, PopupVideoImpl.class));
        // The shadow VideoView records the path it is given, so a non-null path shows the popup
        // passed its video on.
        Await.until(() -> shadowOf(video).getVideoPath() != null);

        WebView vimeo = (WebView) popupContent(tapOnPage(reader, 200, 400, PopupVimeoImpl.class));
        // The Vimeo popup loads HTML data that embeds the player address for the video id,
        // followed by a query string.
        assertTrue(shadowOf(vimeo).getLastLoadData().data.contains("https://player.vimeo.com/video/76979871?"));

        // with the YouTube app on the device; here its player service is missing, which it offers to mend
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(reader.activity.getPackageManager()).installPackage(youtube);
        Activity player = tapOnPage(reader, 560, 150, PopupYoutubeActivity.class);
        // The offer appears as a dialog while the player screen stays open instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.isFinishing());
    }

    @Test
    public void theGallerysSecondSlideShowsItsImage() throws Exception {
        ReaderScreen reader = ReaderScreen.open("112");
        reader.pager.setCurrentItem(4, false);
        reader.assertPageShown("112", 4, 0.05f);
        // Takes the first Gallery found in the shown page's tree.
        ViewGroup gallery = (ViewGroup) find(reader.shownTransformer(), Gallery.class);
        // The slide waiting at index 0 is the second one; when its turn comes it is raised to
        // index 1, on top of the first.
        ImageView second = (ImageView) gallery.getChildAt(0);

        // after the first slide's time the second fades in over it, its image drawn
        Await.until(() -> reader.frame() != null && gallery.getChildAt(1) == second && second.getAlpha() == 1
                && Color.alpha(drawn(second).getPixel(second.getWidth() / 2, second.getHeight() / 3)) == 255);
    }

    @Test
    public void aPageJumpAskedOnAPageMovesTheReaderThere() throws Exception {
        ReaderScreen reader = ReaderScreen.open("112");
        reader.pager.setCurrentItem(1, false);
        reader.assertPageShown("112", 1, 0.05f);

        // On page index 1, the point (560, 150) is the jump hotspot; the tap opens a question
        // dialog fragment tagged with the viewer fragment's canonical name.
        reader.tap(560 * scale(reader), 150 * scale(reader));
        DialogFragment ask = (DialogFragment) reader.activity.getSupportFragmentManager()
                .findFragmentByTag(MagazineViewerFragment.class.getCanonicalName());
        // Pressing the dialog's second button is what makes the reader move.
        ask.getDialog().findViewById(R.id.button_second).performClick();

        // the sixth page
        reader.assertPageShown("112", 5, 0.05f);
        assertEquals(5, reader.pager.getCurrentItem());
    }

    @Test
    public void aVideoWebPagePlaysItsLinkInAFullSizeFrame() {
        // The activity is started directly, with the video link in the content extra.
        Intent intent = new Intent().putExtra("content", "https://player.vimeo.com/video/76979871");
        VideoWebViewActivity activity = Robolectric.buildActivity(VideoWebViewActivity.class, intent).setup().get();

        // The WebView is the first child of the activity's content root.
        WebView frame = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded data is Base64, so it is decoded before the test looks for a full-size iframe
        // on the link.
        assertTrue(new String(Base64.decode(shadowOf(frame).getLastLoadData().data, Base64.DEFAULT))
                .contains("<iframe width=\"100%\" height=\"100%\" src=\"https://player.vimeo.com/video/76979871\""));
    }

    /**
     * Taps the page on screen at a point of the page's own 768 x 1024 grid, and starts the screen
     * the tap opens, which must be of the given class.
     */
    private static Activity tapOnPage(ReaderScreen reader, int x, int y, Class<? extends Activity> opens) {
        // Multiplying by the pager width over 768 maps page points to screen pixels; on a 384-wide
        // pager, (560, 400) is tapped at (280, 200).
        reader.tap(x * scale(reader), y * scale(reader));
        Intent intent = shadowOf(reader.activity).getNextStartedActivity();
        // A tap that started nothing yields a null intent, so the test fails here.
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        // The popup is built from the very intent that was started, so it receives the same
        // extras.
        return Robolectric.buildActivity(opens, intent).setup().get();
    }

    /**
     * The popup's content, which it adds once its frame is laid out.
     */
    private static View popupContent(Activity popup) {
        FrameLayout content = popup.findViewById(R.id.popup_content);
        Await.until(() -> content.getChildCount() > 0);
        return content.getChildAt(0);
    }

    private static float scale(ReaderScreen reader) {
        // One factor serves both axes, so the page is taken to keep its aspect ratio on screen.
        return reader.pager.getWidth() / 768f;
    }

    /**
     * The kinds of the elements on the page on screen that are shown, in name order.
     */
    private static List<String> shownElements(ReaderScreen reader) {
        List<String> kinds = new ArrayList<>();
        ViewGroup page = reader.shownTransformer();
        collect(page, kinds);
        Collections.sort(kinds);
        return kinds;
    }

    private static View find(View view, Class<?> type) {
        // A view's children are searched before the view itself, so a match deeper in the tree
        // wins over a matching ancestor, and the first child in index order wins among siblings.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    private static Bitmap drawn(View view) {
        // Draws at the view's current size, so the view must already be laid out; a width or
        // height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collect(View view, List<String> kinds) {
        // An element ends the walk down its branch, so its own children are never searched; an
        // element that is not shown, because it or any ancestor is hidden, is left out.
        if (view instanceof MediaElement) {
            if (view.isShown()) {
                kinds.add(view.getClass().getSimpleName());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kinds);
            }
        }
    }
}
