package com.jaltetix.reader.tileView.detail;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One set of tiles of the content: the grid that its bitmaps cover and the data that the bitmap
 * provider turns into them. It is shown from its scale up to the scale of the next level.
 */
public class DetailLevel {

    /**
     * The place of this level among the levels by scale; 0 is the lowest.
     */
    public int mLayerNumber;

    private final DetailLevelManager mDetailLevelManager;
    private final float mScale;
    private final Object mData;
    // the size of one tile in the content at scale 1
    private final float mTileWidth;
    private final float mTileHeight;
    // the size of a whole tile's bitmap
    private final int mBitmapWidth;
    private final int mBitmapHeight;

    /**
     * tileWidth and tileHeight are a tile's size at this level's scale, bitmapWidth and
     * bitmapHeight the size of a whole tile's bitmap.
     */
    DetailLevel(DetailLevelManager detailLevelManager, float scale, Object data, int tileWidth, int tileHeight, int bitmapWidth, int bitmapHeight) {
        mDetailLevelManager = detailLevelManager;
        mScale = scale;
        mData = data;
        mTileWidth = tileWidth / scale;
        mTileHeight = tileHeight / scale;
        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;
    }

    float getScale() {
        return mScale;
    }

    public Object getData() {
        return mData;
    }

    /**
     * Returns the rows and columns of the tiles in the manager's viewport.
     */
    public StateSnapshot computeCurrentState() {
        Rect viewport = mDetailLevelManager.getViewport();
        float scale = mDetailLevelManager.getScale();
        int rows = (int) Math.ceil(mDetailLevelManager.getBaseHeight() / mTileHeight);
        int columns = (int) Math.ceil(mDetailLevelManager.getBaseWidth() / mTileWidth);
        float tileHeight = mTileHeight * scale;
        float tileWidth = mTileWidth * scale;
        return new StateSnapshot(
                constrain((int) Math.floor(viewport.top / tileHeight), rows),
                constrain((int) Math.ceil(viewport.bottom / tileHeight), rows),
                constrain((int) Math.floor(viewport.left / tileWidth), columns),
                constrain((int) Math.ceil(viewport.right / tileWidth), columns));
    }

    /**
     * Returns where the bitmap of the tile at row and column goes in the content at scale 1: the
     * tile's cell, or the part of it that a smaller bitmap (at the right or bottom edge) fills.
     */
    public RectF getTileRect(int row, int column, Bitmap bitmap) {
        float left = column * mTileWidth;
        float top = row * mTileHeight;
        return new RectF(left, top, left + mTileWidth * bitmap.getWidth() / mBitmapWidth, top + mTileHeight * bitmap.getHeight() / mBitmapHeight);
    }

    private static int constrain(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * A range of tiles; the ends are exclusive.
     */
    public static class StateSnapshot {
        public final int rowStart;
        public final int rowEnd;
        public final int columnStart;
        public final int columnEnd;

        StateSnapshot(int rowStart, int rowEnd, int columnStart, int columnEnd) {
            this.rowStart = rowStart;
            this.rowEnd = rowEnd;
            this.columnStart = columnStart;
            this.columnEnd = columnEnd;
        }
    }
}
