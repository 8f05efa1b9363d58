package com.jaltetix.reader.tileView.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltetix.reader.tileView.tile.Tile;

/**
 * Gives the bitmap of a tile. Called on a worker thread; a null bitmap leaves the tile empty.
 */
public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
