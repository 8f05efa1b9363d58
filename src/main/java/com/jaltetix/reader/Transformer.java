/*
 * A zoomable magazine page view that is set up through chained setters and then start(), which
 * picks a double-page, single-page or long-page layout from orientation, spread mode and the ratio
 * of page height to magazine height. Each layout registers a low-resolution whole-page detail
 * level at the minimum scale and a tiled zoom level from a border scale upward; mBitmapProvider
 * fetches bitmaps by tile type through ContentLoader. Page-load signals from the provider go
 * through mHandler to viewUpdateEvent, which builds the MediaElementManager once. The view stays
 * transparent until both the background pages and the media elements report ready, then fades in
 * and notifies CallBackFromTileView.
 */
package com.jaltetix.reader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.Space;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.DetailData;
import com.jaltetix.contentLoader.UrlSuffixBuilder;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.MediaElementManager;
import com.jaltetix.manager.JAppSettings;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.reader.tileView.detail.DetailLevel;
import com.jaltetix.reader.tileView.detail.DetailLevelManager;
import com.jaltetix.reader.tileView.graphics.BitmapProvider;
import com.jaltetix.reader.tileView.widgets.ZoomPanLayout;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.List;

public class Transformer extends TileView implements Handler.Callback {
    /**
     * Heap threshold in bytes (128 MiB), compared with Runtime.maxMemory() to decide whether long
     * pages get a background layer.
     */
    private static final double MAX_HEAP_SIZE = 134217728.0d;
    /**
     * Tolerance on the page-to-magazine height ratio: 1.02 counts as a normal single page, 1.05
     * goes to long-page mode.
     */
    private static final float SINGLE_PAGE_MODE_DELTA = 0.03f;
    /**
     * Percentage of the gap between the minimum scale and 1 that is added to get the scale where
     * the tiled zoom level starts.
     */
    private static final int ZOOM_LAYER_PERSENT = 20;
    private int imgHeight;
    private int imgWidth;
    private int img_Zoom_Height;
    private int img_Zoom_Width;
    /**
     * Both this flag and mPagesIsReady must be true before openForUser fades the view in.
     */
    private boolean mElementsIsReady;
    private boolean mIsCropEnabled;
    /**
     * Set in single and double mode, and in long mode only when the heap is large enough; whether
     * it is null changes how type 3 tiles load and whether tiles are cleared on layer 0.
     */
    private LongModBackImageHelper mLongModBackImageHelper;
    private boolean mPageIsVisible;
    private boolean mPagesIsReady;
    private Context mContext;
    private int mOnScreenHeight;
    private int mOnScreenWidth;
    private Page mLeft;
    private Magazine mMagazine;
    private Page mRight;
    private String mMagId;
    private long mLastModified;
    private CallBackFromTileView mCallBackFromTileView;
    private int mPosition;
    private MediaElementManager mMediaElementManager;
    private int mTileWidth;
    private int mTileHeight;
    private String mBaseUrl;
    private String pagePattern;
    private String tilePattern;
    private MediaElement.DesignElementCallback mDesignElementCallback;
    /**
     * Number of background pages still loading; each setup path adds one per page, and
     * mBackgroundLayerCallBack counts down.
     */
    private int mNeedPagesLoadCount;
    /**
     * Child page views; only double-page mode fills this, so in the other modes the zoom fan-out
     * loops do nothing.
     */
    private List<TileView> mTileViewList;
    /**
     * Passed to LongModBackImageHelper in long mode; when it is false, the helper's snapshot
     * listener is also installed.
     */
    private boolean mIsLoadAllImg = true;
    /**
     * Built with this as its callback on the constructing thread's looper, so handleMessage runs
     * there whatever thread the bitmap provider is called from.
     */
    private Handler mHandler = new Handler(this);

    private ZoomPanLayout.SimpleZoomPanListener mZoomListener = new ZoomPanLayout.SimpleZoomPanListener() {
        @Override
        public void onPanEnd(int currentPanX, int currentPanY, ZoomPanLayout.ZoomPanListener.Origination origin) {
            for (TileView tileView : mTileViewList) {
                tileView.onPanEnd(currentPanX, currentPanY, origin);
            }
            if (mMediaElementManager != null) {
                mMediaElementManager.activateElements();
            }
        }

        @Override
        public void onZoomBegin(float scale, ZoomPanLayout.ZoomPanListener.Origination origin) {
            for (TileView tileView : mTileViewList) {
                tileView.onZoomBegin(scale, origin);
            }
        }

        @Override
        public void onZoomEnd(float scale, ZoomPanLayout.ZoomPanListener.Origination origin) {
            // Scales that stop just below 1 are snapped to exactly 1: 0.995 becomes 1.0 for this
            // view and every child.
            if (scale > 0.99F && scale < 1.0f) {
                Transformer.this.setScale(1.0f);
                for (TileView tileView : mTileViewList) {
                    tileView.onZoomEnd(1.0f, origin);
                }
            } else {
                for (TileView tileView : mTileViewList) {
                    tileView.onZoomEnd(scale, origin);
                }
            }
            // The resizable layout is told after the children have their final scale.
            mResizableLayout.onZoomEnd();
        }
    };

    /**
     * Type 2 tiles load by column and row; type 1 only signals that the page loaded and returns
     * null; type 3 signals and loads a block by row only when there is no background helper.
     * Anything else returns null.
     */
    BitmapProvider mBitmapProvider = (tile, context) -> {
        Object data = tile.getData();
        if (data instanceof DetailData) {
            DetailData detailInfo = (DetailData) data;

            // type 2 is a zoom tile addressed by column and row
            if (detailInfo.getTileType() == 2) {
                String   url = detailInfo.setTileXY(tile.getColumn(), tile.getRow()).build();

                LogUtils.d(getClass().getSimpleName(), "Tile: x=%s", " " + tile.getColumn(), " y=%s", " " + tile.getRow());
                return loadBitmap(url);
            } else if (detailInfo.getTileType() == 1) {
                // Type 1 falls through to return null after posting the signal.
                mHandler.obtainMessage(KEY_PAGE_LOAD_COMPLETE_EVENT).sendToTarget();
            }
            // Type 3 is the long-page base level; with a helper present it only signals and
            // returns null.
            if (detailInfo.getTileType() == 3) {
                mHandler.obtainMessage(KEY_PAGE_LOAD_COMPLETE_EVENT).sendToTarget();
                if (mLongModBackImageHelper == null) {
                    return loadBitmap(detailInfo.setBlockNumber(tile.getRow()).build());
                }
            }
        }
        return null;
    };

    private DetailLevelManager.DetailLevelChangeListener mLevelChangeListener = new DetailLevelManager.DetailLevelChangeListener() {
        @Override
        public void onDetailLevelChanged(DetailLevel newDetailLevel, TileView tileView) {
            // With a background helper, switching back to layer 0 drops the tiles already drawn on
            // that view.
            if (mLongModBackImageHelper != null && newDetailLevel.mLayerNumber == 0) {
                tileView.clearAllTiles();
            }
        }
    };

    private MediaElement.ManagerCallBack mManagerCallBack = new MediaElement.ManagerCallBack() {
        @Override
        public void ready() {
            mElementsIsReady = true;
            openForUser();
        }
    };

    private MediaElement.ManagerCallBack mBackgroundLayerCallBack = new MediaElement.ManagerCallBack() {
        @Override
        public void ready() {
            // Pages count as ready only when the counter reaches exactly 0; with two pages in
            // double mode, the first ready call leaves 1 (false) and the second leaves 0 (true).
            mPagesIsReady = --mNeedPagesLoadCount == 0;
            openForUser();
        }
    };

    public int pageHeight;
    /**
     * Message code sent by the bitmap provider and checked in handleMessage.
     */
    private static final int KEY_PAGE_LOAD_COMPLETE_EVENT = 777;
    private int magazineWidth;
    private int magazineHeight;

	private JAppSettings mJAppSettings;

    public Transformer(Context context) {
        super(context);
        this.mContext = context;
        mTileViewList = new ArrayList<>();
        mJAppSettings = JaltetixApplication.getAppComponent().getJAppSettings();
    }


    /**
     * The setters must run before start(), which dereferences mMagazine and at least one of mLeft
     * and mRight.
     */
    public Transformer setMagazineMobileFull(MagazineMobileFull magazineMobileFull) {
        this.mMagazine = magazineMobileFull.getMagazine();
        this.mIsCropEnabled = magazineMobileFull.isCrop();
        return this;
    }

    public Transformer setDesignElementCallback(MediaElement.DesignElementCallback designElementCallback) {
        this.mDesignElementCallback = designElementCallback;
        return this;
    }

    public Transformer setCallBackFromTileView(CallBackFromTileView callBackFromTileView) {
        this.mCallBackFromTileView = callBackFromTileView;
        return this;
    }

    public Transformer setPosition(int position) {
        this.mPosition = position;
        return this;
    }

    public Transformer setOnScreenSize(int width, int height) {
        this.mOnScreenWidth = width;
        this.mOnScreenHeight = height;
        return this;
    }

    public Transformer setPages(Page left, Page right) {
        this.mLeft = left;
        this.mRight = right;
        return this;
    }

    public Transformer start() {
        mMagId = mMagazine.getId();
        mBaseUrl = mMagazine.getHrUrl().getBase();
        mLastModified = mMagazine.getLastModified();

        magazineWidth = mMagazine.getWidth();
        magazineHeight = mMagazine.getHeight();
        // Height-to-width ratio of the magazine, used later to derive imgHeight from imgWidth.
        float n_scale = (float) magazineHeight / (float) magazineWidth;
        pagePattern = UrlSuffixBuilder.buildSuffix(mMagazine.getHrUrl(), mLastModified);
        tilePattern = mMagazine.getHrUrl().getBlockSuffixFixed() + "?" + mLastModified;
        mTileWidth = mMagazine.getZ2TileWidth();
        mTileHeight = mMagazine.getZ2TileHeight();

        // The left page is used for sizing when present, otherwise the right one.
        Page page = mLeft == null ? mRight : mLeft;
        // A page height of 0 falls back to the magazine height.
        pageHeight = page.getHeight() == 0 ? magazineHeight : page.getHeight();
        img_Zoom_Width = page.getL2Width();
        // The zoom height keeps the page's aspect against the magazine width: L2 width 2000, page
        // height 1500, magazine width 1000 gives 3000.
        img_Zoom_Height = (int) (img_Zoom_Width * ((float) pageHeight / (float) magazineWidth));
        configZoomSize();

        imgWidth = mMagazine.getImgWz1();
        imgHeight = (int) (imgWidth * n_scale);

        // Page height relative to magazine height: 1500 / 1000 = 1.5 selects long-page mode.
        float scale = (float) pageHeight / (float) magazineHeight;
        boolean dualMode = DeviceUtils.isLandscape(getContext()) && MagazineUtils.isDoubleSpreadMode(mMagazine);

        // Must run before any mode is set up, because crop mode can rewrite mOnScreenWidth, which
        // calculateMinScale reads.
        setLayoutParams(getCalculatedLayoutParams());
        // Hidden until openForUser sees both readiness flags.
        setAlpha(0.0f);

        if (dualMode) {
            initDoublePageMode();
        } else {
            mLeft = page;
            // Ratios strictly between 0.97 and 1.03 are treated as a normal single page.
            if (Math.abs(scale - 1) < SINGLE_PAGE_MODE_DELTA) {
                initSinglePageMode(mLeft);
            } else {
                if (scale > 1) {
                    initLongPageMode(mLeft, scale);
                }
            }
        }
        return this;
    }

    private void configZoomSize() {
        setShouldRenderWhilePanning(true);
        setScaleLimits(0, JaltetixApplication.ZOOM_MAX_SIZE);
    }


    /**
     * Sets up two levels on this view itself: the whole page at minScale, then zoom tiles from the
     * border scale; one background page is counted as pending.
     */
    private void initSinglePageMode(Page page) {
        setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        float minScale = calculateMinScale(mOnScreenWidth);
        float scaleBorder = calculateZoomLayerBorder(minScale);

        DetailData tail0FoSet = new DetailData(mBaseUrl, pagePattern).setTileType(1).setPageNumber(page.getNumber()).setType(page.getL1Type());

        addDetailLevel(minScale, tail0FoSet, imgWidth, imgHeight);

        DetailData tailFoSet = new DetailData(mBaseUrl, tilePattern).setTileType(2).setPageNumber(page.getNumber()).setType(page.getL2Type());

        // Level tiles are the source tile size scaled by the border: 256 px tiles at a border of
        // 0.6 give 153 px, while the last two arguments keep the 256 px source size.
        addDetailLevel(scaleBorder, tailFoSet, (int)(mTileWidth * scaleBorder), (int)(mTileHeight * scaleBorder), mTileWidth, mTileHeight);

        mNeedPagesLoadCount += 1;
        mLongModBackImageHelper = new LongModBackImageHelper(getContext(), true).setAttributes(mMagId, mBackgroundLayerCallBack).initializeWithOnePageMode(this, tail0FoSet);
        setSize(img_Zoom_Width, img_Zoom_Height);

        setBitmapProvider(mBitmapProvider);
        setScale(0.0f);

        addZoomPanListener(mZoomListener);
        setLevelChangeListener(mLevelChangeListener);
    }

    private void initLongPageMode(Page page, float scale) {
        float minScale = calculateMinScale(mOnScreenWidth);
        float scaleBorder = calculateZoomLayerBorder(minScale);
        DetailData tail0FoSet = new DetailData(mBaseUrl, pagePattern).setTileType(3).setPageNumber(page.getNumber()).setType(page.getL1Type());

        // Base-level height is scaled by the screen-to-image width ratio: screen 1080, imgWidth
        // 540 and imgHeight 800 give 1600.
        addDetailLevel(minScale, tail0FoSet, imgWidth, (int) ((mOnScreenWidth / (float) imgWidth) * imgHeight));
        DetailData tailFoSet = new DetailData(mBaseUrl, tilePattern).setTileType(2).setPageNumber(page.getNumber()).setType(page.getL2Type());
        addDetailLevel(scaleBorder, tailFoSet, (int)(mTileWidth * scaleBorder), (int)(mTileHeight * scaleBorder), mTileWidth, mTileHeight);
        setSize(img_Zoom_Width, img_Zoom_Height);

        setBitmapProvider(mBitmapProvider);
        setScale(0.0f);

        // Below the heap threshold there is no helper, the pages count as ready at once, and type
        // 3 blocks are loaded by mBitmapProvider.
        if (isBackgroundLayerImagesAvailable()) {
            mNeedPagesLoadCount += 1;
            setupLongPagesBackgroundLayer(scale, tail0FoSet);
        } else {
            mPagesIsReady = true;
        }

        addZoomPanListener(mZoomListener);
        setLevelChangeListener(mLevelChangeListener);
    }

    private void setupLongPagesBackgroundLayer(float scale, DetailData tail0FoSet) {
        // Block counts for the helper: scale 1.5 rounds up to 2 across, and zoom height 3000 / 1.5
        // / tile height 500 gives 4.0 down.
        int blocksWide = (int) Math.ceil(scale);
        float blocksTall = (img_Zoom_Height / scale) / mTileHeight;
        // Fling speed is capped at 1.2 times the portrait screen height.
        setMaxVeloCity((int) (mJAppSettings.getScreenSizePortraitPoint().y * 1.2));
        mLongModBackImageHelper = new LongModBackImageHelper(getContext(), mIsLoadAllImg).setAttributes(mMagId, mBackgroundLayerCallBack).setSizeInfo(blocksWide, blocksTall).initialize(this, tail0FoSet);
        if (!mIsLoadAllImg) {
            mTileCanvasViewGroup.setSnapShotListener(mLongModBackImageHelper.getSnapShotListener());
        }
    }

    private boolean isBackgroundLayerImagesAvailable() {
        return Runtime.getRuntime().maxMemory() >= MAX_HEAP_SIZE;
    }

    private ViewGroup.LayoutParams getCalculatedLayoutParams() {
        // In crop mode, an image shorter than the screen gets a width that fills the full screen
        // height at the image's aspect: 1000x750 on a 1920-high screen gives 2560.
        if (mIsCropEnabled && imgHeight < mOnScreenHeight) {
            // widen the view so the cropped page fills the screen height
            float proportion = (float) imgHeight / (float) imgWidth;
            mOnScreenWidth = (int) (mOnScreenHeight / proportion);
            FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(mOnScreenWidth, mOnScreenHeight);
            parent.gravity = Gravity.CENTER_HORIZONTAL;
            return parent;
        }
        return new ViewGroup.LayoutParams(mOnScreenWidth, mOnScreenHeight);
    }

    /**
     * Candidate scales that fit the width and the height of the zoomed page are combined by
     * calculatedMinScale.
     */
    private float calculateMinScale(float w) {
        float scalePortrait = w / (float) img_Zoom_Width;
        float scaleLand = mOnScreenHeight / (float) img_Zoom_Height;
        return calculatedMinScale(scalePortrait, scaleLand);
    }


    private void initDoublePageMode() {
        // The content is two pages wide; the children are laid out side by side in a horizontal
        // LinearLayout behind a weighted Space.
        setSize(img_Zoom_Width * 2, img_Zoom_Height);
        setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        LinearLayout layout = new LinearLayout(mContext);
        Space gap = new Space(mContext);
        layout.addView(gap);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gap.getLayoutParams();
        param.width = 0;
        param.weight = 1.0F;
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // At position 0 the left slot stays empty: its view is sized and added but has no levels
        // and is not counted as pending.
        boolean leftPageEmpty = mPosition == 0;
        // Each page gets half the screen width, so the minimum scale is computed against that
        // half.
        float minScale = calculateMinScale(mOnScreenWidth / 2.0f);
        float tileScaleDelta = calculateZoomLayerBorder(minScale);
        int tileW = (int) (mTileWidth * tileScaleDelta);
        int tileH = (int) (mTileHeight * tileScaleDelta);
        mLongModBackImageHelper = new LongModBackImageHelper(getContext(), true).setAttributes(mMagId, mBackgroundLayerCallBack);

        TileView left = new TileView(mContext);
        // Children ignore touch; this view drives them through mZoomListener.
        left.setCanHandleTouchEvent(false);
        if (!leftPageEmpty) {
            mNeedPagesLoadCount += 1;
            DetailData tail0FoSet = new DetailData(mBaseUrl, pagePattern).setTileType(1).setPageNumber(mLeft.getNumber()).setType(mLeft.getL1Type());
            left.addDetailLevel(minScale, tail0FoSet, imgWidth, imgHeight);


            DetailData tailFoSet = new DetailData(mBaseUrl, tilePattern).setTileType(2).setPageNumber(mLeft.getNumber()).setType(mLeft.getL2Type());
            left.addDetailLevel(tileScaleDelta, tailFoSet, tileW, tileH, mTileWidth, mTileHeight);

            mLongModBackImageHelper.initializeWithOnePageMode(left, tail0FoSet);
            left.setLevelChangeListener(mLevelChangeListener);
        }
        left.setSize(img_Zoom_Width, img_Zoom_Height);
        // Primes the child's scale at the minimum before the first real zoom event arrives.
        left.onZoomEnd(minScale, ZoomPanLayout.ZoomPanListener.Origination.PINCH);
        left.setBitmapProvider(mBitmapProvider);
        mTileViewList.add(left);
        layout.addView(left, img_Zoom_Width, img_Zoom_Height);

        TileView right = new TileView(mContext);
        right.setCanHandleTouchEvent(false);

        // A missing right page leaves an empty, sized slot, just like the empty left one.
        if (mRight != null) {
            mNeedPagesLoadCount += 1;
            DetailData tail0FoSet = new DetailData(mBaseUrl, pagePattern).setTileType(1).setPageNumber(mRight.getNumber()).setType(mRight.getL1Type());
            right.addDetailLevel(minScale, tail0FoSet, imgWidth, imgHeight);

            DetailData tailFoSet = new DetailData(mBaseUrl, tilePattern).setTileType(2).setPageNumber(mRight.getNumber()).setType(mRight.getL2Type());
            right.addDetailLevel(tileScaleDelta, tailFoSet, tileW, tileH, mTileWidth, mTileHeight);

            mLongModBackImageHelper.initializeWithOnePageMode(right, tail0FoSet);
            right.setLevelChangeListener(mLevelChangeListener);
        }
        right.setSize(img_Zoom_Width, img_Zoom_Height);
        right.onZoomEnd(minScale, ZoomPanLayout.ZoomPanListener.Origination.PINCH);
        right.setBitmapProvider(mBitmapProvider);
        mTileViewList.add(right);
        layout.addView(right, img_Zoom_Width, img_Zoom_Height);

        addScalingViewGroup(layout);
        addZoomPanListener(mZoomListener);
        setScale(0.0f);
    }

    @Override
    protected void processHit(MotionEvent e, int x, int y) {
        if (mMediaElementManager != null && mMediaElementManager.handleElementClick(x, y)) {
            mCallBackFromTileView.onDoubleTap();
        } else {
            mCallBackFromTileView.tap();
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Posted so the callback runs after the base class has handled the double tap.
        post(() -> mCallBackFromTileView.onDoubleTap());
        return super.onDoubleTap(event);
    }

    public interface CallBackFromTileView {
        void viewUpdate(long duration);

        void tap();

        void onDoubleTap();
    }


    // moves ZOOM_LAYER_PERSENT percent of the way from the minimum scale towards 1
    private float calculateZoomLayerBorder(float minScale) {
        // With minScale 0.5: rest 0.5, one percent 0.005, twenty percent 0.1, so the border is
        // 0.6.
        float rest = 1F - minScale;
        float onePer = rest / 100;
        float perToScale = onePer * ZOOM_LAYER_PERSENT;
        return minScale + perToScale;
    }

    private Bitmap loadBitmap(String url) {
        // Bitmaps are cached under the magazine id.
        return ContentLoader.getResource().setCacheAttr(mMagId).setUrl(url).getBitmap();
    }

    @Override
    public void pause() {
        super.pause();
        for (TileView tileView : mTileViewList) {
            tileView.pause();
        }
        if (mMediaElementManager != null) {
            mMediaElementManager.onPause(mPosition);
        }
        // Pending load-complete messages are dropped; provider calls after resume post new ones.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {
        super.resume();
        for (TileView tileView : mTileViewList) {
            tileView.resume();
        }
        if (mMediaElementManager != null) {
            mMediaElementManager.onResume(mPosition);
        }
    }

    public void setPageVisibilityState(boolean isVisible) {
        mPageIsVisible = isVisible;
        if (!isVisible) {
            // A page that goes off screen is reset to the minimum scale.
            setScale(mMinScale);
        }
        if (mMediaElementManager != null) {
            mMediaElementManager.setPageVisibility(mPosition, isVisible);
        }
    }


    @Override
    public boolean handleMessage(Message message) {
        if (message.what == KEY_PAGE_LOAD_COMPLETE_EVENT) {
            viewUpdateEvent();
        }
        return false;
    }

    private void viewUpdateEvent() {
        // The manager is built only once; later load signals from other type 1 or type 3 tiles do
        // nothing.
        if (mMediaElementManager == null) {
            mMediaElementManager = new MediaElementManager(mLeft, mRight, mManagerCallBack);
            // With no active elements there is nothing to wait for, so the elements are marked
            // ready at once.
            if (!mMediaElementManager.isActiveState()) {
                mElementsIsReady = true;
                openForUser();
                return;
            }

            // Reads the view's current position and size, so layout must already have happened.
            MediaElement.SizeDetailBox elementData = new MediaElement.SizeDetailBox()
                    .setPageWidth(magazineWidth)
                    .setPageHeight(imgHeight)
                    .setTileViewPosX(getX())
                    .setTileViewPosY(getY())
                    .setTileViewWidth(getWidth())
                    .setTileViewHeight(getHeight())
                    .setPageZoomWidth(img_Zoom_Width)
                    .setPageZoomHeight(img_Zoom_Height)
                    .setCurrentPageNumber(mPosition)
                    .setMagazine(mMagazine)
                    .setDesignElementCallback(mDesignElementCallback)
                    ;
            mMediaElementManager.drawActiveData(this, elementData);
            if (mPageIsVisible) {
                // The first page is activated only if the page is visible now, after a 400 ms
                // delay.
                postDelayed(() -> mMediaElementManager.activateFirstPage(), 400);
            }
        }
    }

    private void openForUser() {
        // Called from the elements callback, the background callback and the no-elements path, and
        // it acts only once both flags are set.
        if (mPagesIsReady && mElementsIsReady) {
            long duration = 300;
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1f);
            animator.setDuration(duration);
            animator.start();
            // The caller gets the same duration as the fade so it can sync its own update.
            mCallBackFromTileView.viewUpdate(duration);
        }
    }

    /**
     * Only the media element manager is released here; pause() handles the tile views and handler
     * messages.
     */
    public void onDestroy() {
        if (mMediaElementManager != null) {
            mMediaElementManager.onDestroy();
        }
    }
}
