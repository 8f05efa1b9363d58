/*
 * Checks that a TileView's DetailLevelManager picks the level with the highest scale not above the
 * current scale, and the lowest level when the scale is below all of them. Each change of level is
 * reported through the TileView's listener. It also checks that an edge tile whose bitmap is
 * smaller than a cell gets a rect of the bitmap's size. Each test builds a fresh TileView and
 * takes the manager from it, so levels added to the view reach the manager.
 */
package com.jaltetix.reader.tileView.detail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jaltetix.reader.tileView.TileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailLevelManagerTest {

    private final TileView mTileView = new TileView(RuntimeEnvironment.getApplication());
    private final DetailLevelManager mManager = mTileView.getDetailLevelManager();

    @Test
    public void picksTheHighestLevelNotAboveTheScaleAndReportsEachChange() {
        List<String> changes = new ArrayList<>();
        mTileView.setLevelChangeListener((level, tileView) -> {
            assertSame(mTileView, tileView);
            // mLayerNumber follows the order in which levels were added: 0 for page, 1 for tiles.
            changes.add(level.getData() + " " + level.mLayerNumber);
        });
        // as Transformer: the page image from the minimum scale, the tiles from 0.6
        mTileView.addDetailLevel(0.5f, "page", 400, 600);
        mTileView.addDetailLevel(0.6f, "tiles", 153, 153, 256, 256);

        // 0.3 is below both levels, so the lowest one, page, is used.
        mManager.setScale(0.3f);
        assertEquals("page", mManager.getCurrentDetailLevel().getData());
        // 0.59 is just under the tiles level's 0.6, so the level stays page and nothing is
        // reported.
        mManager.setScale(0.59f);
        assertEquals("page", mManager.getCurrentDetailLevel().getData());
        mManager.setScale(1);
        assertEquals("tiles", mManager.getCurrentDetailLevel().getData());
        // Three setScale calls give only two changes, so the first two entries come from adding
        // the levels: page at 0.3, none at 0.59, tiles at 1.
        assertEquals("[page 0, tiles 1, page 0, tiles 1]", changes.toString());
    }

    @Test
    public void anEdgeTilesSmallerBitmapFillsOnlyItsShareOfTheCell() {
        // Cells of 128 at 0.5 are 256 at scale 1.
        mTileView.addDetailLevel(0.5f, "tiles", 128, 128, 256, 256);

        // cells of 256 at scale 1; a 100x256 bitmap in column 3, row 2
        RectF rect = mManager.getCurrentDetailLevel().getTileRect(2, 3, Bitmap.createBitmap(100, 256, Bitmap.Config.ARGB_8888));
        assertEquals(new RectF(768, 512, 868, 768), rect);
    }
}
