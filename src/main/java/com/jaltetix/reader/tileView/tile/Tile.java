/*
 * Each render builds a new Tile for every visible cell, so equality uses level identity, row and
 * column, which lets a new tile match one already loading or loaded. The view group sets mFuture
 * when loading starts, and setBitmap, run through post, also fixes the rect the bitmap is drawn
 * into.
 */
package com.jaltetix.reader.tileView.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jaltetix.reader.tileView.detail.DetailLevel;

import java.util.concurrent.Future;

/**
 * One cell of a detail level's grid and, once loaded, its bitmap.
 */
public class Tile {

    private final DetailLevel mDetailLevel;
    private final int mRow;
    private final int mColumn;
    private Bitmap mBitmap;
    private RectF mRect;
    Future<?> mFuture;

    Tile(DetailLevel detailLevel, int row, int column) {
        mDetailLevel = detailLevel;
        mRow = row;
        mColumn = column;
    }

    public Object getData() {
        return mDetailLevel.getData();
    }

    public int getRow() {
        return mRow;
    }

    public int getColumn() {
        return mColumn;
    }

    boolean hasBitmap() {
        return mBitmap != null;
    }

    void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            mRect = mDetailLevel.getTileRect(mRow, mColumn, bitmap);
        }
    }

    /**
     * Draws the bitmap, if any, on a canvas in content coordinates at scale 1.
     */
    void draw(Canvas canvas, Paint paint) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, mRect, paint);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tile)) return false;
        Tile tile = (Tile) o;
        return mDetailLevel == tile.mDetailLevel && mRow == tile.mRow && mColumn == tile.mColumn;
    }

    @Override
    public int hashCode() {
        // Built from the same three parts as equals, so equal tiles hash alike in the view group's
        // HashSets.
        return (mDetailLevel.hashCode() * 31 + mRow) * 31 + mColumn;
    }
}
