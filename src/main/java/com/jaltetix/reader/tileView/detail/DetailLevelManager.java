/*
 * Keeps the levels sorted by scale and renumbered after each add. It picks the current level again
 * whenever the scale changes or a level is added, and tells the listener only when the pick
 * differs. TileView supplies the content size at scale 1 and the viewport in scaled pixels, and
 * DetailLevel reads both back through the package-private getters to find its tile ranges.
 */
package com.jaltetix.reader.tileView.detail;

import android.graphics.Rect;

import com.jaltetix.reader.tileView.TileView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the detail levels of a TileView, its scale and viewport, and picks the level for the
 * scale: the one with the highest scale not above it, or the lowest when every level is above it.
 */
public class DetailLevelManager {

    public interface DetailLevelChangeListener {
        void onDetailLevelChanged(DetailLevel newDetailLevel, TileView tileView);
    }

    private final TileView mTileView;
    private final List<DetailLevel> mDetailLevels = new ArrayList<>();
    // the part of the content on screen, in pixels at mScale
    private final Rect mViewport = new Rect();
    private DetailLevelChangeListener mLevelChangeListener;
    private DetailLevel mCurrentDetailLevel;
    private float mScale = 1;
    private int mBaseWidth;
    private int mBaseHeight;

    public DetailLevelManager(TileView tileView) {
        mTileView = tileView;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
        update();
    }

    public void setSize(int width, int height) {
        mBaseWidth = width;
        mBaseHeight = height;
    }

    int getBaseWidth() {
        return mBaseWidth;
    }

    int getBaseHeight() {
        return mBaseHeight;
    }

    public void addDetailLevel(float scale, Object data, int tileWidth, int tileHeight, int bitmapWidth, int bitmapHeight) {
        mDetailLevels.add(new DetailLevel(this, scale, data, tileWidth, tileHeight, bitmapWidth, bitmapHeight));
        // Sorting keeps the list ascending, so update can take the last level that fits. The loop
        // then rewrites every mLayerNumber because an insert can shift the others, and levels of
        // equal scale keep their insertion order because Collections.sort is stable.
        Collections.sort(mDetailLevels, (a, b) -> Float.compare(a.getScale(), b.getScale()));
        for (int i = 0; i < mDetailLevels.size(); i++) {
            mDetailLevels.get(i).mLayerNumber = i;
        }
        update();
    }

    public DetailLevel getCurrentDetailLevel() {
        return mCurrentDetailLevel;
    }

    public void setLevelChangeListener(DetailLevelChangeListener levelChangeListener) {
        mLevelChangeListener = levelChangeListener;
    }

    public void updateViewport(int left, int top, int right, int bottom) {
        mViewport.set(left, top, right, bottom);
    }

    Rect getViewport() {
        return mViewport;
    }

    public Rect getCopyOfComputedViewport() {
        return new Rect(mViewport);
    }

    private void update() {
        // Starting from the lowest level gives a scale below every level a level, and it gives
        // null when there are none. Example: with levels at 0.25, 0.5 and 1, scale 0.7 picks 0.5
        // and scale 0.1 picks 0.25.
        DetailLevel level = mDetailLevels.isEmpty() ? null : mDetailLevels.get(0);
        for (DetailLevel detailLevel : mDetailLevels) {
            if (detailLevel.getScale() <= mScale) {
                level = detailLevel;
            }
        }
        if (level != mCurrentDetailLevel) {
            mCurrentDetailLevel = level;
            if (mLevelChangeListener != null) {
                mLevelChangeListener.onDetailLevelChanged(level, mTileView);
            }
        }
    }
}
