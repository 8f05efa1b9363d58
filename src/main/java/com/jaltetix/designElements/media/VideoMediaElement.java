package com.jaltetix.designElements.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.PathCallBack;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.designElements.MediaElement;

/**
 * A video on the page: its thumbnail with a play icon over it. The subclass plays it on click.
 */
public abstract class VideoMediaElement extends MediaElement {
    private ActiveDataParent mActiveData;
    private ImageView mThumbnailView;

    public VideoMediaElement(Context context) {
        super(context);
    }

    public VideoMediaElement(Context context, ActiveDataParent activeData, MediaElement.SizeDetailBox sizeBox) {
        super(context, activeData, sizeBox);
        mActiveData = activeData;
        mThumbnailView = new ImageView(context);
        mThumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumbnailView);
        ImageView playIcon = new ImageView(context);
        playIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playIcon.setImageResource(getPlayIconResourceId());
        addView(playIcon);
        if (activeData.getThumbnailURL() != null) {
            loadThumbnail(activeData.getThumbnailURL());
        }
    }

    protected ActiveDataParent getActiveData() {
        return mActiveData;
    }

    /**
     * The thumbnail comes from the cache, or is downloaded into it.
     */
    protected void loadThumbnail(String url) {
        ContentLoader.getResource()
                .setUrl(url)
                .setCacheAttr(mSizeDetailBox.getMagazine().getId())
                .getPath(new PathCallBack() {
                    @Override
                    public void onResult(String path, Object pathObject) {
                        if (isActivityAlive(getContext())) {
                            Glide.with(getContext())
                                    .load("file://" + path)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mThumbnailView);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                    }
                });
    }

    /**
     * The thumbnail stays as it is whether the element is in view or not.
     */
    @Override
    protected void onChangeElementVisibilityState(boolean before, boolean after) {
    }

    int getPlayIconResourceId() {
        return R.drawable.video_play_icon;
    }
}
