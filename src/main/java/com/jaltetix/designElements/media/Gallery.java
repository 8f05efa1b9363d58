/*
 * Shows a timed slideshow of gallery images, each with an optional title and description drawn
 * over a translucent band at the picture's bottom edge. When the heap check allows animation, two
 * stacked image views take turns: one shows the current image while the next image loads into the
 * hidden one. A pair of alpha animators then swaps the two views, and their end listener loads the
 * following image and schedules the next swap. Without animation, a single view is reloaded with a
 * Glide cross-fade on each tick. Visibility changes start or stop the cycle through one Handler,
 * and downloaded file paths are cached by list position so later rounds skip the download.
 */
package com.jaltetix.designElements.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.PathCallBack;
import com.jaltetix.contentLoader.ResourcePathsHelper;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData;
import com.jaltetix.data.magazinedata.activedata.GalleryImageData;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.utils.DeviceUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class Gallery extends MediaElement {
    private final String GALLERY_MODE_CENTER = "center";
    private final String GALLERY_MODE_BOTTOM = "bottom";
    private final String GALLERY_MODE_STRETCH = "stretch";
    private final String GALLERY_MODE_CROP = "crop";
    /**
     * Decided once per instance; when false, only imgViewArray[0] exists and imgViewArray[1] is
     * null.
     */
    private boolean isShowAnimation;
    private GalleryImageViewWithText[] imgViewArray;
    /**
     * Which of the two views got the most recent load; loadImage flips it before loading, so it
     * also names the view the next fade brings in.
     */
    private int mCurrentImgIndex;
    /**
     * Delay between image switches, 3 seconds unless the active data gives its own time in
     * seconds.
     */
    private long mTimeMilli = 3000;
    private Handler mHandler = new Handler();
    private List<GalleryImageData> mGalleryImageDatas;
    private final int FADE_DURATION = 500;

    private AnimatorSet mFirstAnimatorSet;
    private AnimatorSet mSecondAnimatorSet;
    private GalleryActiveData mGalleryActiveData;
    /**
     * Position in mGalleryImageDatas of the next image to load; it wraps to 0 after the last entry
     * and is not reset on hide, so showing the gallery again continues from there.
     */
    private int mIndex;
    /**
     * Local file paths of downloaded images, keyed by list position; the same instance is handed
     * to both views, so a download by either one serves the other.
     */
    private SparseArray<String> mPaths = new SparseArray<>();
    private int mVisibleAreaOffset;
    private String mMagazineId;

    public Gallery(Context context) {
        super(context);
        imgViewArray = new GalleryImageViewWithText[2];
    }

    public Gallery(Context context, GalleryActiveData activeData, SizeDetailBox sizeBox) {
        super(context, activeData, sizeBox);
        imgViewArray = new GalleryImageViewWithText[2];
        this.mGalleryActiveData = activeData;
        mVisibleAreaOffset = JaltetixApplication.getAppComponent().getJAppSettings().getScreenSizePortraitPoint().y;
        mMagazineId = sizeBox.getMagazine().getId();
        if (mGalleryActiveData.getTime() != null) {
            // Time is a decimal string in seconds, for example "2.5" becomes 2500 ms; a
            // non-numeric string throws NumberFormatException from Double.valueOf.
            mTimeMilli = (long) (Double.valueOf(mGalleryActiveData.getTime()) * 1000);
        }

        mGalleryImageDatas = activeData.getGalleryImageData();

        // Without image data no views are created or added, and onChangeElementVisibilityState
        // returns early for the same reason.
        if (mGalleryImageDatas == null) {
            return;
        }

        isShowAnimation = DeviceUtils.isCurrentHeapSizeOverBorderSize();


        imgViewArray[0] = new GalleryImageViewWithText(context, mMagazineId);
        imgViewArray[0].mPaths = mPaths;
        imgViewArray[0].FADE_DURATION = FADE_DURATION;

        imgViewArray[1] = new GalleryImageViewWithText(context, mMagazineId);
        imgViewArray[1].mPaths = mPaths;
        imgViewArray[1].FADE_DURATION = FADE_DURATION;


        // View 0 starts transparent so that the first fade, mFirstAnimatorSet, brings it in over
        // view 1.
        imgViewArray[0].setAlpha(0f);
        // Called while both views still exist, since it sets the scale type on each; the second
        // view is dropped afterwards when not animating.
        initScaleTypes();
        // -1 is MATCH_PARENT for width and height, so the view fills the element.
        addView(imgViewArray[0], -1, -1);

        // The second view is only used for cross-fading between images
        if (isShowAnimation) {
            addView(imgViewArray[1], -1, -1);
            createAnimetors();
        } else {
            imgViewArray[1] = null;
        }
    }

    // The visible area is extended by a portrait screen height above and below
    @Override
    protected boolean isDrawArea(Rect layoutRect, Rect clipRect) {
        return clipRect.intersects(layoutRect.left, layoutRect.top - mVisibleAreaOffset,
                layoutRect.right, layoutRect.bottom + mVisibleAreaOffset);
    }

    private void initScaleTypes() {
        int type;
        // Mode strings map to an intermediate code, and an unknown mode gives -1; a null mode
        // throws NullPointerException from the string switch.
        switch (mGalleryActiveData.getMode()) {
            case GALLERY_MODE_BOTTOM:
                type = 1;
                break;
            case GALLERY_MODE_CENTER:
                type = 0;
                break;
            case GALLERY_MODE_CROP:
                type = 2;
                break;
            case GALLERY_MODE_STRETCH:
                type = 3;
                break;
            default:
                type = -1;
        }
        switch (type) {
            // The default branch falls through to case 3, so unknown modes are stretched with
            // FIT_XY, the same as "stretch".
            default:
            case 3:
                imgViewArray[0].setScaleType(ImageView.ScaleType.FIT_XY);
                imgViewArray[1].setScaleType(ImageView.ScaleType.FIT_XY);

                break;
            case 0:
                imgViewArray[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgViewArray[1].setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 1:
                imgViewArray[0].setScaleType(ImageView.ScaleType.FIT_END);
                imgViewArray[1].setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 2:
                imgViewArray[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgViewArray[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;

        }
    }

    private AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // After a fade, the view that just went transparent is the one loadImage picks next,
            // so the following image loads while that view is hidden.
            loadImage(false);

            // Rescheduling only while visible is what ends the cycle after a hide; removing first
            // keeps a single pending tick.
            if (mElementVisibilityState) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, mTimeMilli);
            }

        }
    };

    private void createAnimetors() {
        // The two animators in each set are added by separate play calls with no ordering between
        // them, so they run together: view 0 fades in while view 1 fades out. mSecondAnimatorSet
        // mirrors this for view 1.
        mFirstAnimatorSet = new AnimatorSet();
        mFirstAnimatorSet.addListener(listener);
        ObjectAnimator positiveAnimator1 = ObjectAnimator.ofFloat(imgViewArray[0], "alpha", 0, 1);
        positiveAnimator1.setDuration(FADE_DURATION);
        mFirstAnimatorSet.play(positiveAnimator1);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imgViewArray[1], "alpha", 1, 0);
        alphaAnimator.setDuration(FADE_DURATION);
        mFirstAnimatorSet.play(alphaAnimator);
        mSecondAnimatorSet = new AnimatorSet();
        mSecondAnimatorSet.addListener(listener);
        ObjectAnimator positiveAnimator = ObjectAnimator.ofFloat(imgViewArray[1], "alpha", 0, 1);
        positiveAnimator.setDuration(FADE_DURATION);
        mSecondAnimatorSet.play(positiveAnimator);


        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(imgViewArray[0], "alpha", 1, 0);
        alphaAnimator2.setDuration(FADE_DURATION);
        mSecondAnimatorSet.play(alphaAnimator2);
    }

    /**
     * Each tick either starts a cross-fade between the two views or, without animation, reloads
     * the single view and reschedules itself; in animated mode the animator listener does the
     * rescheduling.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowAnimation) {
                // Re-adding the incoming view as the parent's last child makes it draw over the
                // outgoing one during the fade.
                imgViewArray[mCurrentImgIndex].moveFront();
                // mCurrentImgIndex 0 means view 0 holds the new image, so mFirstAnimatorSet fades
                // it in; 1 selects the mirrored set.
                if (mCurrentImgIndex == 0) {
                    mFirstAnimatorSet.start();
                } else {
                    mSecondAnimatorSet.start();
                }
            } else {
                loadImage(true);
                mHandler.postDelayed(mRunnable, mTimeMilli);
            }

        }
    };


    @Override
    protected void onChangeElementVisibilityState(boolean before, boolean after) {
        if (mGalleryImageDatas == null) {
            return;
        }

        // When animating, two loads are posted so both views hold an image before the first fade.
        // Starting with mIndex 0 and mCurrentImgIndex 0, the first load flips to view 1 and gives
        // it image 0. The second flips to view 0 and gives it image 1, and the delayed tick then
        // fades view 0 in.
        if (after) {
            mHandler.post(() -> {
                loadImage(false);

            });
            if (isShowAnimation) {
                mHandler.post(() -> {
                    loadImage(false);

                });
            }
            mHandler.postDelayed(mRunnable, mTimeMilli);
        } else {
            // Hiding cancels the pending tick and releases both views' bitmaps; cached paths and
            // mIndex are kept.
            mHandler.removeCallbacks(mRunnable);
            imgViewArray[0].setImageBitmap(null);
            if (imgViewArray[1] != null) {
                imgViewArray[1].setImageBitmap(null);
            }
        }

    }

    private void loadImage(boolean needCrossFade) {
        // With an empty or null list nothing is loaded and both indices stay unchanged.
        if (CollectionUtils.isNotEmpty(mGalleryImageDatas)) {
            // Flips between views 0 and 1 when animating; without animation it always stays on
            // view 0.
            mCurrentImgIndex = isShowAnimation ? (mCurrentImgIndex == 0 ? 1 : 0) : 0;

            imgViewArray[mCurrentImgIndex].setTitle(mGalleryImageDatas.get(mIndex).getTitle());
            imgViewArray[mCurrentImgIndex].setDescription(mGalleryImageDatas.get(mIndex).getDescription());
            // A cached path loads straight from disk. Otherwise the URL of the scaled-down variant
            // is fetched, with mIndex passed along so the result is stored under the right
            // position even after mIndex has moved on.
            String path = mPaths.get(mIndex);
            if (path != null) {
                imgViewArray[mCurrentImgIndex].loadFromPath(path, needCrossFade);
            } else {
                String url = mGalleryImageDatas.get(mIndex).getActiveDataUrl()
                        .getPath(ResourcePathsHelper.GALLERY_SCALE_DOWN_PREFIX);
                imgViewArray[mCurrentImgIndex].load(url, needCrossFade, mIndex);
            }
            // Advance with wrap-around: with three images, mIndex runs 0, 1, 2, 0.
            mIndex = mIndex + 1 == mGalleryImageDatas.size() ? 0 : mIndex + 1;
        }

    }


    /**
     * Image view that loads pictures from local files through Glide and paints title and
     * description text over the lower part of the displayed picture.
     */
    private static class GalleryImageViewWithText extends AppCompatImageView {
        /**
         * These values go to setTextSize, which takes pixels.
         */
        private final int TITLE_TEXT_SIZE = 45;
        private final int DESCRIPTION_TEXT_SIZE = 35;

        private Paint mTransparentPaint;
        private TextPaint mDescriptionPaint;
        private TextPaint mTtilePaint;

        private StaticLayout mTitleTextLayout;
        private StaticLayout mDescriptionTextLayout;
        private String mMagazineId;
        /**
         * Set by Gallery after construction and used as the Glide cross-fade length.
         */
        int FADE_DURATION;
        RequestManager mGlideInstance;
        /**
         * Shared with the owning Gallery; load writes each downloaded path here.
         */
        SparseArray<String> mPaths;


        public GalleryImageViewWithText(Context context, String magazineId) {
            super(context);
            mGlideInstance = Glide.with(context);

            this.mMagazineId = magazineId;
            mTransparentPaint = new Paint();
            mTransparentPaint.setColor(getResources().getColor(R.color.gallery_text_layout_transparent));
            mTransparentPaint.setStrokeWidth(0);

            mTtilePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTtilePaint.setColor(Color.WHITE);
            mTtilePaint.setTextSize(TITLE_TEXT_SIZE);

            mDescriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mDescriptionPaint.setColor(Color.WHITE);
            mDescriptionPaint.setTextSize(DESCRIPTION_TEXT_SIZE);
        }


        public void setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                mTitleTextLayout = null;
                return;
            }
            // The layout is built here once and reused by every onDraw; null or empty text clears
            // it, so no band space is reserved for it.
            mTitleTextLayout = new StaticLayout(title, mTtilePaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }


        /**
         * Same as setTitle, but uses the smaller description paint.
         */
        public void setDescription(String title) {
            if (TextUtils.isEmpty(title)) {
                mDescriptionTextLayout = null;
                return;
            }
            mDescriptionTextLayout = new StaticLayout(title, mDescriptionPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }

        /**
         * Removing and re-adding the view makes it its parent's last child, which is drawn on top;
         * a view with no parent is left alone.
         */
        public void moveFront() {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
                parent.addView(this);
            }

        }


        public void loadFromPath(String path, boolean needCrossFade) {
            if (!needCrossFade) {
                mGlideInstance.load("file://" + path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(this);
            } else {
                mGlideInstance.load("file://" + path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .crossFade(FADE_DURATION)
                        .into(this);
            }
        }

        public void load(String url, boolean needCrossFade, int transferObject) {

            // Fetches the file through ContentLoader, cached under the magazine id and queued with
            // high priority.
            ContentLoader.getResource()
                    .setUrl(url)
                    .setCacheAttr(mMagazineId)
                    .setHighPriority()
                    .setTransferObject(transferObject)
                    .getPath(new PathCallBack() {

                        @Override
                        public void onResult(String path, Object transferobject) {
                            // The transfer object is the list position passed from
                            // Gallery.loadImage, so the path is cached under the image it belongs
                            // to.
                            mPaths.put((int) transferobject, path);
                            if (!needCrossFade) {
                                mGlideInstance. load("file://" + path)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(GalleryImageViewWithText.this);
                            } else {
                                mGlideInstance. load("file://" + path)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .crossFade(FADE_DURATION)
                                        .into(GalleryImageViewWithText.this);
                            }

                        }

                        // Nothing is cached on failure, so the next time this position comes up,
                        // loadImage requests it again.
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });

        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int textLayoutHeight = 0;
            // Without a picture, or without any text, there is nothing to overlay.
            if (getDrawable() == null || (mTitleTextLayout == null && mDescriptionTextLayout == null)) {
                return;
            }
            if (mDescriptionTextLayout != null) {
                textLayoutHeight += mDescriptionTextLayout.getHeight();
            }
            if (mTitleTextLayout != null) {
                textLayoutHeight += mTitleTextLayout.getHeight();
            }
            Drawable drawable = getDrawable();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // The band is anchored where the picture's bottom and left edges fall for the current
            // scale type, not at the view edges.
            int textStartOffsetY = getImageBottom(canvas, intrinsicWidth, intrinsicHeight);

            int textStartOffsetX = getImageLeft(canvas, intrinsicWidth, intrinsicHeight);

            // The band spans from the picture's left edge to the canvas's right edge and is as
            // tall as both text blocks; for a 40 px description and a 60 px title it covers the
            // 100 px above the bottom.
            canvas.drawRect(textStartOffsetX,
                    textStartOffsetY - textLayoutHeight,
                    canvas.getWidth(), textStartOffsetY,
                    mTransparentPaint);
            // Description sits at the bottom, the title is drawn above it
            if (mDescriptionTextLayout != null) {
                canvas.save();
                textStartOffsetY -= mDescriptionTextLayout.getHeight();
                // Text is inset 10 px from the band's left edge.
                canvas.translate(textStartOffsetX + 10, textStartOffsetY);
                mDescriptionTextLayout.draw(canvas);
                canvas.restore();

            }
            if (mTitleTextLayout != null) {
                canvas.save();
                // textStartOffsetY already sits at the description's top, so the title ends where
                // the description begins.
                canvas.translate(textStartOffsetX + 10, textStartOffsetY - mTitleTextLayout.getHeight());
                mTitleTextLayout.draw(canvas);
                canvas.restore();
            }


        }

        /**
         * If the image is proportionally taller than the canvas, returns the canvas width minus
         * the image width when scaled to canvas height for FIT_END, or half of that for
         * FIT_CENTER; otherwise 0. Canvas 1000x500, image 400x400 with FIT_END: 400 > 200,
         * scaled width 500, result 500.
         */
        private int getImageLeft(final Canvas canvas, int intrinsicWidth, int intrinsicHeight) {
            // The height the picture would need at its intrinsic width to match the canvas aspect
            // ratio; an intrinsic height above this marks a relatively taller picture.
            float canvasWIdthHRatio = ((float) intrinsicWidth / (float) canvas.getWidth() * (float) canvas.getHeight());

            if (intrinsicHeight > canvasWIdthHRatio
                    && (getScaleType() == ScaleType.FIT_END || getScaleType() == ScaleType.FIT_CENTER)) {
                float realBitmapWidth = intrinsicWidth / (float) intrinsicHeight * (float) canvas.getHeight();
                int emptyWidth = canvas.getWidth() - (int) realBitmapWidth;
                return getScaleType() == ScaleType.FIT_CENTER ? emptyWidth / 2 : emptyWidth;

            }

            return 0;
        }

        /**
         * For FIT_CENTER, returns the bottom of an image scaled to fit the canvas and centred
         * vertically; other scale types use the canvas bottom. Canvas 1000x800, image 2000x1000:
         * scaled height 500, bottom (800 + 500) / 2 = 650.
         */
        private int getImageBottom(final Canvas canvas, int intrinsicWidth, int intrinsicHeight) {
            if (getScaleType() != ScaleType.FIT_CENTER) {
                return canvas.getHeight();
            }
            float imageWHRatio = intrinsicWidth / (float) (intrinsicHeight);
            // The scaled height is capped by both canvas dimensions, so wide and tall pictures
            // both fit inside.
            float realBitmapHeight = Math.min(canvas.getWidth() / imageWHRatio, (float) canvas.getHeight());
            return (int) ((canvas.getHeight() + realBitmapHeight) / 2);
        }

    }


    @Override
    protected boolean isNeedMandatoryDraw() {
        return false;
    }
}
