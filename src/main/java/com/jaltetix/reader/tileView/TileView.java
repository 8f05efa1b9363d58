package com.jaltetix.reader.tileView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.designElements.MediaElement;
import com.jaltetix.reader.tileView.detail.DetailLevel;
import com.jaltetix.reader.tileView.detail.DetailLevelManager;
import com.jaltetix.reader.tileView.graphics.BitmapProvider;
import com.jaltetix.reader.tileView.tile.TileCanvasViewGroup;
import com.jaltetix.reader.tileView.widgets.ResizableLayout;
import com.jaltetix.reader.tileView.widgets.ScalingLayout;
import com.jaltetix.reader.tileView.widgets.ZoomPanLayout;

/**
 * ZoomPanLayout that shows a page as tiles at the detail level that suits its scale, above a
 * background layer and below the layers of page elements. A TileView that takes no touches is a
 * page inside another one's scaled content: it is told that one's pans and zooms through its
 * ZoomPanListener methods.
 */
public class TileView extends ZoomPanLayout implements ZoomPanLayout.ZoomPanListener {

    protected final TileCanvasViewGroup mTileCanvasViewGroup;
    protected final ResizableLayout mResizableLayout;
    private final ScalingLayout mBackgroundLayout;
    private final ScalingLayout mScalingLayout;
    private final DetailLevelManager mDetailLevelManager = new DetailLevelManager(this);
    private final Runnable mRenderRunnable = this::render;
    private BitmapProvider mBitmapProvider;
    private boolean mShouldRenderWhilePanning;
    private boolean mIsPaused;
    private boolean mIsZooming;

    public TileView(Context context) {
        super(context);
        mBackgroundLayout = new ScalingLayout(context);
        addView(mBackgroundLayout);
        mTileCanvasViewGroup = new TileCanvasViewGroup(context);
        addView(mTileCanvasViewGroup);
        mScalingLayout = new ScalingLayout(context);
        addView(mScalingLayout);
        mResizableLayout = new ResizableLayout(this);
        addView(mResizableLayout);
        addZoomPanListener(this);
    }

    public DetailLevelManager getDetailLevelManager() {
        return mDetailLevelManager;
    }

    /**
     * Returns the layer beneath the tiles, laid out at the content's size at scale 1.
     */
    public ViewGroup getBackgroundLayout() {
        return mBackgroundLayout;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        mDetailLevelManager.setSize(width, height);
    }

    /**
     * Adds a level whose tiles are tileWidth by tileHeight at its scale, each a whole bitmap.
     */
    public void addDetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
        addDetailLevel(scale, data, tileWidth, tileHeight, tileWidth, tileHeight);
    }

    /**
     * Adds a level whose tiles are tileWidth by tileHeight at its scale, and whose whole tile
     * bitmaps are bitmapWidth by bitmapHeight.
     */
    public void addDetailLevel(float scale, Object data, int tileWidth, int tileHeight, int bitmapWidth, int bitmapHeight) {
        mDetailLevelManager.addDetailLevel(scale, data, tileWidth, tileHeight, bitmapWidth, bitmapHeight);
        requestRender();
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider;
    }

    public void setLevelChangeListener(DetailLevelManager.DetailLevelChangeListener levelChangeListener) {
        mDetailLevelManager.setLevelChangeListener(levelChangeListener);
    }

    /**
     * Whether tiles are loaded while the content scrolls, or only when a pan ends.
     */
    public void setShouldRenderWhilePanning(boolean shouldRenderWhilePanning) {
        mShouldRenderWhilePanning = shouldRenderWhilePanning;
    }

    public void clearAllTiles() {
        mTileCanvasViewGroup.clearAllTiles();
    }

    /**
     * Adds a view group drawn at the content's scale, laid out at the content's size at scale 1.
     */
    public void addScalingViewGroup(ViewGroup viewGroup) {
        mScalingLayout.addView(viewGroup);
    }

    public void addScalingMediaElement(MediaElement element) {
        mScalingLayout.addViewToScallingLayout(element);
    }

    public void addResizableMediaElement(MediaElement element) {
        mResizableLayout.addView(element);
    }

    /**
     * Lays the layers out again, after elements were added.
     */
    public void updateLayout() {
        requestLayout();
    }

    /**
     * Stops loading tiles until resume().
     */
    public void pause() {
        mIsPaused = true;
    }

    public void resume() {
        mIsPaused = false;
        requestRender();
    }

    @Override
    public void onPanEnd(int x, int y, Origination origin) {
        updateViewport();
        requestRender();
    }

    @Override
    public void onZoomBegin(float scale, Origination origin) {
        mIsZooming = true;
    }

    @Override
    public void onZoomEnd(float scale, Origination origin) {
        mIsZooming = false;
        mDetailLevelManager.setScale(scale);
        updateViewport();
        requestRender();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mShouldRenderWhilePanning) {
            requestRender();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float scale = getScale();
        mBackgroundLayout.setScale(scale);
        mTileCanvasViewGroup.setScale(scale);
        mScalingLayout.setScale(scale);
        super.onLayout(changed, l, t, r, b);
        requestRender();
    }

    private void requestRender() {
        removeCallbacks(mRenderRunnable);
        post(mRenderRunnable);
    }

    private void render() {
        DetailLevel level = mDetailLevelManager.getCurrentDetailLevel();
        if (mIsPaused || mIsZooming || level == null || mBitmapProvider == null) {
            return;
        }
        updateViewport();
        mTileCanvasViewGroup.render(level, mBitmapProvider);
    }

    /**
     * Sets the viewport to the part of the content on screen. A page inside another TileView's
     * content takes that one's viewport, moved to the page's place in it; before it is added
     * there, it keeps its viewport.
     */
    private void updateViewport() {
        View host = this;
        int x = 0;
        int y = 0;
        if (!mCanHandleTouchEvent) {
            View view = this;
            while (view.getParent() instanceof View && !(view.getParent() instanceof ZoomPanLayout)) {
                x += view.getLeft();
                y += view.getTop();
                view = (View) view.getParent();
            }
            if (!(view.getParent() instanceof ZoomPanLayout)) {
                return;
            }
            host = (View) view.getParent();
        }
        float scale = mDetailLevelManager.getScale();
        int left = host.getScrollX() - (int) (x * scale);
        int top = host.getScrollY() - (int) (y * scale);
        mDetailLevelManager.updateViewport(left, top, left + host.getWidth(), top + host.getHeight());
    }
}
