/*
 * Builds a vertical stack of background page images behind a tile view and loads them a few at a
 * time through a queue. setAttributes and setSizeInfo must run before initialize, which reads the
 * page count and id they store. Each update call loads at most one queued index, and update runs
 * again whenever a view reports through the screenHeight callback, so queued loads chain. The
 * snapshot listener unloads rows outside the visible range and loads or queues the rest. The
 * manager callback's ready fires once the watched image has a drawable at layout time.
 */
package com.jaltetix.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltetix.contentLoader.DetailData;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.reader.callback.BackgroundViewCallBack;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.reader.tileView.detail.DetailLevel;
import com.jaltetix.reader.view.ReaderBackImageView;

import java.util.Deque;
import java.util.LinkedList;

public class LongModBackImageHelper {

    //Managed attributes
    private MediaElement.ManagerCallBack mBackgroundLayerCallBack;
    private String mMagId;
    private Context mContext;


    //Initialized attributes
    //TODO: refactor it to a single function
    private int mMagazinesInPageInt;
    private float mTileProjectionFactor;
    private boolean mLoadAllImg;


    //Internal attributes
    private ReaderBackImageView[] mReaderBackImageViews = new ReaderBackImageView[0];
    private Deque<Integer> mLoadImagesQueue = new LinkedList<>();
    /**
     * Starts at -1 so every in-range index is queued rather than loaded directly until a view
     * reports its index through screenHeight.
     */
    private int mLastLoadedIndex = -1;


    //TODO: use Builder pattern instead
    LongModBackImageHelper(Context context, boolean loadAllImg) {
        mContext = context;
        mLoadAllImg = loadAllImg;
    }

    LongModBackImageHelper setAttributes(String mMagId, MediaElement.ManagerCallBack mBackgroundLayerCallBack) {
        this.mMagId = mMagId;
        this.mBackgroundLayerCallBack = mBackgroundLayerCallBack;

        return this;
    }

    LongModBackImageHelper setSizeInfo(int mMagazinesInPageInt, float tileProjectionFactor) {
        this.mMagazinesInPageInt = mMagazinesInPageInt;
        mTileProjectionFactor = tileProjectionFactor;

        return this;
    }

    /**
     * mMagazinesInPageInt must be at least one, because the first view is indexed after the loop
     * to attach the ready listener.
     */
    LongModBackImageHelper initialize(TileView tileView, DetailData detailData) {
        LinearLayout imgHolder = new LinearLayout(mContext); // stacks the page images vertically
        imgHolder.setOrientation(LinearLayout.VERTICAL);

        mReaderBackImageViews = new ReaderBackImageView[mMagazinesInPageInt];
        for (int i = 0; i < mMagazinesInPageInt; i++) {
            ReaderBackImageView readerBackImageView = new ReaderBackImageView(mContext, back);
            readerBackImageView.setIndex(i);
            readerBackImageView.setAdjustViewBounds(true);

            DetailData detailDataClone;
            try {
                // Each view gets its own clone so setBlockNumber(i) changes a separate copy; if
                // cloning fails, a fresh DetailData without the source settings is used.
                detailDataClone = (DetailData) detailData.clone();
            } catch (CloneNotSupportedException e) {
                detailDataClone = new DetailData();
                e.printStackTrace();
            }

            readerBackImageView.setDataParams(detailDataClone.setBlockNumber(i).build(), mMagId);

            imgHolder.addView(readerBackImageView);
            mReaderBackImageViews[i] = readerBackImageView;
            // Set after addView, since addView is what assigns the layout params being changed
            // here.
            readerBackImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Index 0 puts the holder first among the background layout's children, so it is drawn
        // beneath the others.
        tileView.getBackgroundLayout().addView(imgHolder, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (mLoadAllImg) {
            for (int i = 0; i < mReaderBackImageViews.length; i++) {
                mLoadImagesQueue.add(i);
            }

            // Only the first queued index loads here; the rest follow as each view reports through
            // the callback.
            update();
        }

        // Readiness is tied only to the first page image.
        setupDrawEventTo(mReaderBackImageViews[0]);

        return this;
    }

    public LongModBackImageHelper initializeWithOnePageMode(TileView tileView, DetailData detailData) {
        // With a null callback this view never drives the queue, so it is loaded directly below.
        ReaderBackImageView readerBackImageView = new ReaderBackImageView(mContext, null); // not need any events
        setupDrawEventTo(readerBackImageView);

        readerBackImageView.setIndex(0);
        readerBackImageView.setAdjustViewBounds(true);
        readerBackImageView.setDataParams(detailData.build(), mMagId);
        tileView.getBackgroundLayout().addView(readerBackImageView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        readerBackImageView.load();

        return this;

    }


    /**
     * The listener removes itself only after a drawable is present, so it keeps running on each
     * layout pass until then and calls ready once.
     */
    private void setupDrawEventTo(final ImageView imageView) {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mBackgroundLayerCallBack.ready();
                }
            }
        });
    }

    /**
     * poll returns null on an empty queue, in which case nothing loads.
     */
    private void update() {
        Integer index = mLoadImagesQueue.poll();
        if (index != null) {
            mReaderBackImageViews[index].load();
        }
    }

    public StateSnapShotListener getSnapShotListener() {
        return snapShotListener;
    }

    private StateSnapShotListener snapShotListener = (snapshot, oldTileLevel) -> {
        if (snapshot.rowStart >= snapshot.rowEnd) return; // empty row range, nothing to load

        int loadIndexFrom;
        int loadIndexTo;

        // Example: factor 2, rowStart 4, rowEnd 10 gives indexes round(4/2)=2 to round(10/2)=5.
        if (oldTileLevel == 1) {
            //reverse factor to get right index pos
            // because if we resize tile container to increase index is not right
            loadIndexFrom = Math.round(snapshot.rowStart / mTileProjectionFactor);
            loadIndexTo = Math.round(snapshot.rowEnd / mTileProjectionFactor);
        } else {
            //tile size not changed so we should use it
            loadIndexFrom = snapshot.rowStart;
            loadIndexTo = snapshot.rowEnd;
        }

        for (int i = 0; i < mReaderBackImageViews.length; i++) {
            // Keeps the inclusive range from loadIndexFrom-1 to loadIndexTo; with 2 to 5, views 1
            // to 5 stay and 0 and 6 onward are unloaded.
            if ((i < loadIndexFrom - 1) || i > loadIndexTo) {
                mReaderBackImageViews[i].unLoad();
            } else {
                // Indexes at or below the last reported one load immediately; later ones wait in
                // the queue to keep loads chained.
                if (i > mLastLoadedIndex) {
                    mLoadImagesQueue.addLast(i);
                } else {
                    mReaderBackImageViews[i].load();
                }
            }
        }

        // Starts one queued load; the remaining ones follow through the screenHeight callback.
        update();

    };

    private BackgroundViewCallBack back = new BackgroundViewCallBack() {
        @Override
        public void screenHeight(ReaderBackImageView view, int index, int screenHeight) {
            // Records the reporting view's index and pulls the next queued index, chaining loads
            // one after another.
            mLastLoadedIndex = index;
            update();
        }

        @Override
        public void loadedImgHeight() {
            //do nothing
        }
    };

    /**
     * Receives visible row ranges and the previous tile level; level 1 means rows must be scaled
     * back by mTileProjectionFactor.
     */
    public interface StateSnapShotListener {
        void onUpdateCurrentState(DetailLevel.StateSnapshot snapshot, int oldTileLevel);
    }
}
