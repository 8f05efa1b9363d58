/*
 * Renders TileView on Robolectric's native graphics. The first test writes a page image and a grid
 * of tiles as PNG files into a temporary folder and reads them through a bitmap provider. It then
 * checks the centre pixel at the page level's scale and again at the tile level's scale. The
 * second test nests a page TileView in the right half of a spread's TileView and forwards zooms
 * and a pan to it. It then records which tiles the page asks its provider for. Both use
 * Await.until to poll until the expected state appears.
 */
package com.jaltetix.reader.tileView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltetix.Await;
import com.jaltetix.contentLoader.DetailData;
import com.jaltetix.reader.tileView.widgets.ZoomPanLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileViewTest {

    /**
     * Gives each test its own folder, removed after the test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsThePageImageThenItsZoomTilesFromFilesOnDisk() throws Exception {
        // as Transformer builds a page: 800x1200 at zoom size on a 400x600 screen, so the page
        // image level from the minimum scale 0.5 and the 256 px tile level from 0.6
        save("page1.png", 400, 600, Color.RED);
        // Four columns and five rows of 256 px give 1024x1280, enough to cover the 800x1200 page
        // at scale 1.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                save("tile1_" + x + "_" + y + ".png", 256, 256, Color.GREEN);
            }
        }
        String base = mFolder.getRoot().getPath() + "/";
        TileView tileView = new TileView(mActivity);
        tileView.setShouldRenderWhilePanning(true);
        // With FIT as the minimum mode, the lower limit is raised to what fits 800x1200 into
        // 400x600, which is 0.5.
        tileView.setScaleLimits(0, 1);
        tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        // %PNUM% is filled with page number 1, so this level reads page1.png.
        tileView.addDetailLevel(0.5f, new DetailData(base, "page%PNUM%.png").setTileType(1).setPageNumber(1), 400, 600);
        // Cells are 256 * 0.6 = 153.6, truncated to 153 px at this level's scale, while each
        // bitmap is 256x256.
        tileView.addDetailLevel(0.6f, new DetailData(base, "tile%PNUM%_%X%_%Y%.png").setTileType(2).setPageNumber(1),
                (int) (256 * 0.6f), (int) (256 * 0.6f), 256, 256);
        tileView.setSize(800, 1200);
        tileView.setBitmapProvider((tile, context) -> {
            // a stream, as decodeFile needs java.io opened to Robolectric on this JDK
            try (FileInputStream in = new FileInputStream(((DetailData) tile.getData()).setTileXY(tile.getColumn(), tile.getRow()).build())) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // On a read failure the provider returns null and that tile is not drawn.
                return null;
            }
        });
        // Scale 0 is clamped to the FIT minimum of 0.5, so the page level applies and the whole
        // page fills the view.
        tileView.setScale(0);
        mActivity.setContentView(tileView, new ViewGroup.LayoutParams(400, 600));

        assertEquals(Color.RED, pixelWhenShown(tileView, Color.RED));
        // At scale 1 the 0.6 tile level is chosen, so green tiles must replace the red page.
        tileView.setScale(1);
        assertEquals(Color.GREEN, pixelWhenShown(tileView, Color.GREEN));
    }

    @Test
    public void aPageOfASpreadLoadsTheTilesInItsPartOfTheOuterViewport() {
        // a 1600x1200 spread at scale 1 in a 400x600 view, scrolled to x 900: the right page
        // (from x 800) shows its x 100 to 500, so its 256 px tile columns 0 and 1
        Set<String> loaded = Collections.synchronizedSet(new TreeSet<>());
        TileView spreadView = new TileView(mActivity);
        spreadView.setScaleLimits(0, 1);
        spreadView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        spreadView.setSize(1600, 1200);
        TileView right = new TileView(mActivity);
        // Only the outer spread view takes touches; the page gets its zooms and pans forwarded.
        right.setCanHandleTouchEvent(false);
        // The detail data is just a label here: cells of 128 at 0.5 are 256 at scale 1, and the
        // provider only records each request and returns null.
        right.addDetailLevel(0.5f, "page 2", 128, 128);
        right.setSize(800, 1200);
        // as Transformer starts a page at the minimum scale before adding it to the spread
        right.onZoomEnd(0.25f, ZoomPanLayout.ZoomPanListener.Origination.PINCH);
        right.setBitmapProvider((tile, context) -> {
            loaded.add(tile.getColumn() + "," + tile.getRow());
            return null;
        });
        LinearLayout spread = new LinearLayout(mActivity);
        // A blank view takes the left page's place, x 0 to 800, so the right page starts at x 800.
        spread.addView(new View(mActivity), 800, 1200);
        spread.addView(right, 800, 1200);
        spreadView.addScalingViewGroup(spread);
        // as Transformer passes zooms and pans on to the pages
        spreadView.addZoomPanListener(new ZoomPanLayout.SimpleZoomPanListener() {
            @Override
            public void onZoomEnd(float scale, Origination origin) {
                right.onZoomEnd(scale, origin);
            }
        });
        spreadView.setScale(0);
        mActivity.setContentView(spreadView, new ViewGroup.LayoutParams(400, 600));
        // Idling lets the work posted by layout and by the scale change run before the next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        spreadView.setScale(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // At scale 1 the 400 px view then covers spread x 900 to 1300, which is the right page's x
        // 100 to 500. That is columns 0 (0 to 255) and 1 (256 to 511), and 600 px of height covers
        // rows 0 to 2.
        spreadView.scrollTo(900, 0);
        // only what the scroll asks for
        loaded.clear();
        // The page is given the spread's scroll position and must itself subtract its 800 px
        // offset.
        right.onPanEnd(900, 0, ZoomPanLayout.ZoomPanListener.Origination.DRAG);

        // Six requests are two columns times three rows.
        Await.until(() -> loaded.size() >= 6);
        assertEquals("[0,0, 0,1, 0,2, 1,0, 1,1, 1,2]", loaded.toString());
    }

    /**
     * Writes a bitmap of one colour as a PNG into the test folder under the given name.
     */
    private void save(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(mFolder.getRoot(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Draws the view into a 400x600 bitmap until the pixel at the centre (200, 300) has the
     * expected colour, then returns that pixel.
     */
    private static int pixelWhenShown(View view, int expected) {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        int[] pixel = new int[1];
        Await.until(() -> {
            view.draw(new Canvas(bitmap));
            pixel[0] = bitmap.getPixel(200, 300);
            return pixel[0] == expected;
        });
        return pixel[0];
    }
}
