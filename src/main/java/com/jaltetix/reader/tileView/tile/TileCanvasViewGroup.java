/*
 * TileView calls render on the main thread, and every set here is touched only there. render
 * compares the visible cells with mTiles, cancels tiles that left the viewport, and queues loads
 * for new ones on the shared executor. Each finished load posts back to set the bitmap, record a
 * null result and clear mPreviousTiles once isComplete holds.
 */
package com.jaltetix.reader.tileView.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jaltetix.reader.LongModBackImageHelper;
import com.jaltetix.reader.tileView.detail.DetailLevel;
import com.jaltetix.reader.tileView.graphics.BitmapProvider;
import com.jaltetix.reader.tileView.widgets.ScalingLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads and draws the tiles of the current detail level that lie in the viewport. The tiles of the
 * level shown before stay drawn beneath until every current tile has its bitmap.
 */
public class TileCanvasViewGroup extends ScalingLayout {

    /**
     * One thread for all tiles: a provider may share one data object among the tiles of a level.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Set<Tile> mTiles = new HashSet<>();
    private final Set<Tile> mPreviousTiles = new HashSet<>();
    /**
     * Identity set of tiles whose provider returned null; isComplete counts these as done even
     * though they have no bitmap.
     */
    private final Set<Tile> mEmptyTiles = Collections.newSetFromMap(new IdentityHashMap<>());
    private DetailLevel mDetailLevel;
    private LongModBackImageHelper.StateSnapShotListener mSnapShotListener;

    public TileCanvasViewGroup(Context context) {
        super(context);
    }

    public void setSnapShotListener(LongModBackImageHelper.StateSnapShotListener snapShotListener) {
        mSnapShotListener = snapShotListener;
    }

    /**
     * Shows the tiles of level that lie in the viewport, loading the new ones through provider.
     */
    public void render(DetailLevel level, BitmapProvider provider) {
        // On a level change, loaded tiles move to mPreviousTiles to stay drawn beneath, and tiles
        // still loading are cancelled. cancel(false) lets a running load finish, but the tile it
        // fills is no longer held.
        if (level != mDetailLevel) {
            for (Tile tile : mTiles) {
                if (tile.hasBitmap()) {
                    mPreviousTiles.add(tile);
                } else {
                    tile.mFuture.cancel(false);
                }
            }
            mTiles.clear();
            mDetailLevel = level;
        }
        DetailLevel.StateSnapshot state = level.computeCurrentState();
        Set<Tile> visible = new HashSet<>();
        for (int row = state.rowStart; row < state.rowEnd; row++) {
            for (int column = state.columnStart; column < state.columnEnd; column++) {
                // A fresh tile is made for every cell, and set lookups by equality match it to
                // tiles already held, so a cell loads only once while it stays visible.
                visible.add(new Tile(level, row, column));
            }
        }
        for (Iterator<Tile> iterator = mTiles.iterator(); iterator.hasNext(); ) {
            Tile tile = iterator.next();
            if (!visible.contains(tile)) {
                tile.mFuture.cancel(false);
                iterator.remove();
            }
        }
        for (Tile tile : visible) {
            if (mTiles.add(tile)) {
                load(tile, provider);
            }
        }
        // Drops null results of tiles no longer in mTiles, so isComplete sees only current tiles.
        mEmptyTiles.retainAll(mTiles);
        if (mSnapShotListener != null) {
            mSnapShotListener.onUpdateCurrentState(state, level.mLayerNumber);
        }
        invalidate();
    }

    public void clearAllTiles() {
        // Unlike a level change, clearing keeps nothing beneath, so this layer draws nothing until
        // the next render's loads post back.
        for (Tile tile : mTiles) {
            tile.mFuture.cancel(false);
        }
        mTiles.clear();
        mPreviousTiles.clear();
        mEmptyTiles.clear();
        invalidate();
    }

    private void load(Tile tile, BitmapProvider provider) {
        Context context = getContext();
        // The context is read before queuing, and the result is applied through post, so tile
        // state and the sets change only on the main thread.
        tile.mFuture = EXECUTOR.submit(() -> {
            Bitmap bitmap = provider.getBitmap(tile, context);
            post(() -> {
                tile.setBitmap(bitmap);
                if (bitmap == null) {
                    mEmptyTiles.add(tile);
                }
                // Example: with four visible tiles, the previous level stays drawn until the
                // fourth load posts back, whether its bitmap is real or null.
                if (isComplete()) {
                    mPreviousTiles.clear();
                }
                invalidate();
            });
        });
    }

    private boolean isComplete() {
        for (Tile tile : mTiles) {
            if (!tile.hasBitmap() && !mEmptyTiles.contains(tile)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // ScalingLayout scales the canvas, so tiles draw in content coordinates at scale 1
        super.onDraw(canvas);
        for (Tile tile : mPreviousTiles) {
            tile.draw(canvas, mPaint);
        }
        for (Tile tile : mTiles) {
            tile.draw(canvas, mPaint);
        }
    }
}
