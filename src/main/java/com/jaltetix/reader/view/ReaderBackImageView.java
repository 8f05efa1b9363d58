/*
 * An image view for a background page that fetches its bitmap through ContentLoader on demand and
 * reports its laid-out height once. setDataParams must be called before load, which returns early
 * while a drawable is present. unLoad clears the image so that a later load fetches it again. The
 * index set by setIndex is passed back with the height to the BackgroundViewCallBack.
 */
package com.jaltetix.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;

import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.SampleResourceCallback;
import com.jaltetix.reader.callback.BackgroundViewCallBack;

public class ReaderBackImageView extends AppCompatImageView {


    private BackgroundViewCallBack mBackgroundViewCallBack;
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private int index;

    private String mUrl, mMagId;

    public ReaderBackImageView(Context context, BackgroundViewCallBack backgroundViewCallBack) {
        super(context);
        mBackgroundViewCallBack = backgroundViewCallBack;
        options.inJustDecodeBounds = true;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int height = getHeight();
        // Fires only once a real height exists and while the callback is still held.
        if (height > 0 && mBackgroundViewCallBack != null) {
            final ViewGroup.LayoutParams frameParams = getLayoutParams();

            // Writes the current height into the layout params, so later measure passes see a
            // fixed height.
            frameParams.height = height;
            // Posted rather than called directly, so the callback runs after this layout pass
            // ends. Several layouts can queue runnables before the first one runs; the null check
            // plus clearing the field make the report happen once.
            post(() -> {
                if (mBackgroundViewCallBack == null) return;
                mBackgroundViewCallBack.screenHeight(this, index, height);
                mBackgroundViewCallBack = null;
            });
        }


    }



    public void setDataParams(String url, String magId) {
        this.mUrl = url;
        this.mMagId = magId;
    }

    public void load() {
        // Skips the request while an image is already shown.
        if (getDrawable() != null) return;
        ContentLoader.getResource()
                .setUrl(mUrl)
                .setCacheAttr(mMagId)
                .setHighPriority()
                .start(new SampleResourceCallback() {
                    @Override
                    public void onResult(Bitmap result) {
                        setImageBitmap(result);
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    public void unLoad() {
        setImageDrawable(null);
    }

    public void setIndex(int position) {
        index = position;
    }
}
