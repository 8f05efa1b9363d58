/*
 * Base for views that place a magazine element on a zoomed page from comma-separated transform and
 * mask strings, and track whether the element is visible to the reader. The constructor scales the
 * element's size by the zoom factor, then either places it with layout margins or, when skewed,
 * positions it through a matrix held by a fill-after animation. getCurrentElementDrawAreaRect
 * gives the element's on-page bounds, and findElementsForActivate tests them against a visible
 * area to switch element visibility. Page visibility changes from setPageVisibilityToTheUser and
 * onPause first drive element visibility, then the subclass hooks. SizeDetailBox carries page
 * sizes, the magazine and the host callback as a chainable settings object.
 */
package com.jaltetix.designElements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.reader.tileView.widgets.ScalingLayout;

/**
 * Holds the element's transform and mask values and both visibility flags; every child is laid out
 * over the element's whole bounds.
 */
public abstract class MediaElement extends ViewGroup {

    private ManagerCallBack mManagerCallBack;
    protected SizeDetailBox mSizeDetailBox;
    private Matrix mMatrix;
    protected boolean mPageVisibilityForUser;
    protected boolean mPageIsVisible;
    protected boolean mElementVisibilityState;
    /**
     * Both arrays need at least six values: matrix is scale x, scale y, skew x, skew y, center x,
     * center y; mask is the left-bottom, left-top and right-top corners.
     */
    protected float[] mMatrixValues, mMaskValues;
    private float scaleX = 0.0f, scaleY = 0.0f, skewX = 0.0f, skewY = 0.0f, centerX = 0.0f, centerY = 0.0f, leftBottomX = 0.0f, leftBottomY = 0.0f, leftTopX = 0.0f, leftTopY = 0.0f, rightTopX = 0.0f, rightTopY = 0.0f;
    /**
     * Ratio of zoomed page width to original page width, used to scale every page coordinate.
     */
    protected float mFactor;
    public int mRealWidth, mRealHeight;
    /**
     * Half the real size with integer division; isDrawArea uses it as the allowed slack on each
     * side.
     */
    private int mWidthVisibleFactor, mHeightVisibleFactor;
    /**
     * Cached only once non-empty, so it is computed again until the element has real bounds.
     */
    private Rect mCurrentElementDrawAreaRect;

    public interface DesignElementCallback {
        void jumpToPageFromElement(int page);

        void hideTabPageIndicatorFromElement();

        void promptNoConnectionFromElement();

        void showProgress();

        void hideProgress();

        Activity getParentActivity();

        void subscriptionFromElement();

        FragmentManager getPageFragmentManager();
    }

    /**
     * Each setter returns the same box so the setters can be chained.
     */
    public static class SizeDetailBox {
        private int mTileViewWidth, mTileViewHeight;
        private float mTileViewPosX, mTileViewPosY;
        private int mPageWidth, mPageHeight, mPageZoomWidth, mPageZoomHeight;
        private Magazine mMagazine;
        private int mCurrentPageNumber;
        private DesignElementCallback mElementCallback;

        public int getTileViewWidth() {
            return mTileViewWidth;
        }

        public SizeDetailBox setTileViewWidth(int tileViewWidth) {
            this.mTileViewWidth = tileViewWidth;
            return this;
        }

        public int getTileViewHeight() {
            return mTileViewHeight;
        }

        public SizeDetailBox setTileViewHeight(int tileViewHeight) {
            this.mTileViewHeight = tileViewHeight;
            return this;
        }

        public float getTileViewPosX() {
            return mTileViewPosX;
        }

        public SizeDetailBox setTileViewPosX(float tileViewPosX) {
            this.mTileViewPosX = tileViewPosX;
            return this;
        }

        public float getTileViewPosY() {
            return mTileViewPosY;
        }

        public SizeDetailBox setTileViewPosY(float tileViewPosY) {
            this.mTileViewPosY = tileViewPosY;
            return this;
        }

        public int getPageWidth() {
            return mPageWidth;
        }

        public SizeDetailBox setPageWidth(int pageWidth) {
            this.mPageWidth = pageWidth;
            return this;
        }

        public int getPageHeight() {
            return mPageHeight;
        }

        public SizeDetailBox setPageHeight(int pageHeight) {
            this.mPageHeight = pageHeight;
            return this;
        }

        public int getPageZoomWidth() {
            return mPageZoomWidth;
        }

        public SizeDetailBox setPageZoomWidth(int pageZoomWidth) {
            this.mPageZoomWidth = pageZoomWidth;
            return this;
        }

        public int getPageZoomHeight() {
            return mPageZoomHeight;
        }

        public SizeDetailBox setPageZoomHeight(int pageZoomHeight) {
            this.mPageZoomHeight = pageZoomHeight;
            return this;
        }

        public Magazine getMagazine() {
            return mMagazine;
        }

        public SizeDetailBox setMagazine(Magazine magazine) {
            this.mMagazine = magazine;
            return this;
        }

        public int getCurrentPageNumber() {
            return mCurrentPageNumber;
        }

        public SizeDetailBox setCurrentPageNumber(int currentPageNumber) {
            this.mCurrentPageNumber = currentPageNumber;
            return this;
        }

        public DesignElementCallback getDesignElementCallback() {
            return mElementCallback;
        }

        public SizeDetailBox setDesignElementCallback(DesignElementCallback callback) {
            this.mElementCallback = callback;
            return this;
        }
    }

    public MediaElement(Context context) {
        super(context);
    }

    public MediaElement(Context context, ActiveDataParent activeDataParent, SizeDetailBox sizeDetailBox) {
        super(context);
        boolean hasSkewTransformation;
        mSizeDetailBox = sizeDetailBox;
        mMatrixValues = getSplitValues(activeDataParent.getMatrix());
        mMaskValues = getSplitValues(activeDataParent.getMask());

        scaleX = mMatrixValues[0];
        scaleY = mMatrixValues[1];
        skewX = mMatrixValues[2];
        skewY = mMatrixValues[3];
        centerX = mMatrixValues[4];
        centerY = mMatrixValues[5];

        leftBottomX = mMaskValues[0];
        leftBottomY = mMaskValues[1];
        leftTopX = mMaskValues[2];
        leftTopY = mMaskValues[3];
        rightTopX = mMaskValues[4];
        rightTopY = mMaskValues[5];

        hasSkewTransformation = (skewX != 0.0f || skewY != 0.0f);
        // Example: page width 1000 and zoom width 2000 give a factor of 2. With corners giving a
        // width of 200 and scale x of 1.5, trueWidth is 300 and mRealWidth is 600.
        mFactor = (float) mSizeDetailBox.getPageZoomWidth() / (float) mSizeDetailBox.getPageWidth();
        float width = Math.abs(rightTopX - leftTopX);
        float height = Math.abs(leftTopY - leftBottomY);
        float trueWidth = (width * scaleX);
        float trueHeight = (height * scaleY);
        mRealWidth = Math.round(trueWidth * mFactor);
        mRealHeight = Math.round(trueHeight * mFactor);
        // A 600-wide element gets 300 here; a 5-wide one gets 2 because the division is on ints.
        mWidthVisibleFactor = mRealWidth / 2;
        mHeightVisibleFactor = mRealHeight / 2;
        // Any skew needs the matrix path; without skew, plain margins are enough.
        if (hasSkewTransformation) {
            startInitializeWithTransform(activeDataParent.getPageIndex());
        } else {
            startInitializeWithOutTransform(trueWidth, trueHeight, activeDataParent.getPageIndex());
        }
    }

    /**
     * Integer.toHexString drops leading zeros, so short strings are left-padded to six digits
     * (0x00FF00 gives "ff00", then "00ff00") and a seven-digit string gets one zero to form an
     * alpha-red-green-blue value. Six and eight digits pass as they are, and negative ints always
     * give eight digits.
     */
    protected int resolveColor(int color) {
        String hexColor = Integer.toHexString(color);
        if (hexColor.length() < 6) {
            hexColor = "00000".substring(0, 6 - hexColor.length()) + hexColor;
        } else if (hexColor.length() == 7) {
            hexColor = "0" + hexColor;
        }
        hexColor = "#" + hexColor;

        return Color.parseColor(hexColor);
    }

    private void startInitializeWithOutTransform(float trueWidth, float trueHeight, int pageIndex) {
        ScalingLayout.LayoutParams layoutParams = new ScalingLayout.LayoutParams(mRealWidth, mRealHeight);
        // The left edge is the center minus half the true size, scaled by the zoom factor. For
        // center x 400 and true width 300 with factor 2 that is 500. Negative values are clamped
        // to the page edge.
        float x = (centerX - (trueWidth / 2)) * mFactor;
        float y = (centerY - (trueHeight / 2)) * mFactor;
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // Page 1 keeps x; any other index adds one zoomed page width, so 500 becomes 2500 with a
        // zoom width of 2000.
        layoutParams.leftMargin = (int) (pageIndex == 1 ? x : (x + mSizeDetailBox.getPageZoomWidth()));
        layoutParams.topMargin = (int) (y);
        // The coordinates are stored after the margins are set, so both hold the same values.
        layoutParams.setCoordinates(layoutParams.leftMargin, layoutParams.topMargin);
        setLayoutParams(layoutParams);
    }

    private void startInitializeWithTransform(int pageIndex) {
        ScalingLayout.LayoutParams layoutParams = new ScalingLayout.LayoutParams(mRealWidth, mRealHeight);
        // No margins are set here: the position comes only from the matrix applied by the
        // animation.
        setLayoutParams(layoutParams);
        float[] matrixArray = new float[9];
        int increment = (pageIndex == 2 ? mSizeDetailBox.getPageZoomWidth() : 0); // x offset added for the second page
        // Android's matrix order is scale x, skew x, translate x, skew y, scale y, translate y,
        // then perspective. So value 3 goes to the horizontal skew slot and value 2 to the
        // vertical one. Scale stays 1 because mRealWidth and mRealHeight already include it.
        matrixArray[0] = 1;
        matrixArray[1] = mMatrixValues[3];
        matrixArray[2] = (increment + (mMatrixValues[4] * mFactor));
        matrixArray[3] = mMatrixValues[2];
        matrixArray[4] = 1;
        matrixArray[5] = (mMatrixValues[5] * mFactor);
        matrixArray[6] = 0;
        matrixArray[7] = 0;
        matrixArray[8] = 1;
        mMatrix = new Matrix();
        mMatrix.setValues(matrixArray);
        // Pre-translating by half the real size moves the view's center to the origin first, so
        // the skew turns around the center and the translation puts that center at the scaled page
        // position.
        mMatrix.preTranslate(-mRealWidth / 2.0f, -mRealHeight / 2.0f);
        TransformAnimation transformAnimation = new TransformAnimation(mMatrix);
        // Fill-after keeps the matrix in effect after the single animation pass, so the transform
        // stays in place.
        transformAnimation.setFillAfter(true);
        startAnimation(transformAnimation);
    }

    private float[] getSplitValues(String string) {
        // Each piece must parse as a float; an empty string splits into one empty piece and throws
        // NumberFormatException.
        String[] reference = string.split(",");
        float value[] = new float[reference.length];
        for (int index = 0; index < reference.length; index++) {
            value[index] = Float.parseFloat(reference[index]);
        }
        return value;
    }

    public int getRealWidth() {
        return mRealWidth;
    }

    public int getRealHeight() {
        return mRealHeight;
    }

    /**
     * Only re-checks the element's visibility against the given area.
     */
    public void onResume(Rect elementDrawAreaRect, int pageIndex) {
        findElementsForActivate(elementDrawAreaRect);
    }

    /**
     * Hiding a page first turns element visibility off, so the element hook runs before the page
     * hook. The page hook runs on every call, even when the value does not change.
     */
    public final void setPageVisibilityToTheUser(boolean b, int pageIndex) {
        if (!b) {
            //if page change visibility state to false then set element visibility state to false
            setElementVisibilityToTheUser(false);
        }
        this.mPageIsVisible = b;
        //call change method with current and new values
        onChangePageVisibilityState(mPageVisibilityForUser, mPageIsVisible);
        //finally set the new value
        mPageVisibilityForUser = mPageIsVisible;
    }

    public void onPause(int pageIndex) {
        // Only a page that is currently visible to the user is switched off, so pausing twice does
        // not call the hooks again.
        if (mPageVisibilityForUser) {
            setPageVisibilityToTheUser(false, pageIndex);
        }
    }

    /**
     * Element visibility state-true when is visible on current page draw area preview
     * Element visibility state-false when isn't visible on current page draw area preview
     */
    private void setElementVisibilityToTheUser(boolean b) {
        //if have new visibility state the fire callback
        if (b != mElementVisibilityState) {
            //call change method with current and new values
            onChangeElementVisibilityState(mElementVisibilityState, b);
        }
        //finally set the new value
        mElementVisibilityState = b;
    }

    public final Rect getCurrentElementDrawAreaRect() {
        if (mCurrentElementDrawAreaRect != null) {
            return mCurrentElementDrawAreaRect;
        }
        Rect rect = new Rect();
        // For a skewed element, the local rectangle is mapped through the matrix, which gives the
        // bounding box of the skewed shape. Otherwise getHitRect gives the bounds in the parent.
        if (mMatrix != null) {
            RectF rectF = new RectF(0.0F, 0.0F, mRealWidth, mRealHeight);
            mMatrix.mapRect(rectF);
            rectF.round(rect);
            if (!rect.isEmpty()) {
                mCurrentElementDrawAreaRect = rect;
            }
            return rect;
        }
        getHitRect(rect);
        if (!rect.isEmpty()) {
            mCurrentElementDrawAreaRect = rect;
        }
        return rect;
    }

    /**
     * Visibility callbacks fire only when the result differs from the stored state.
     */
    public final void findElementsForActivate(Rect elementAreaRect) {
        if (isDrawArea(elementAreaRect, getCurrentElementDrawAreaRect())) {
            setElementVisibilityToTheUser(true);
        } else {
            setElementVisibilityToTheUser(false);
        }
    }

    protected boolean isDrawArea(Rect element, Rect current) {
        // When the current rect is exactly mRealWidth wide, both horizontal limits fall on its
        // center, so the test asks whether the visible area holds the element's center point.
        // Example: element from 100 to 300, slack 100: visible left 150 ≤ 200 and right 800 ≥ 200
        // pass. Bounds are inclusive.
        return element.left <= (current.left + mWidthVisibleFactor) &&
                element.top <= (current.top + mHeightVisibleFactor) &&
                element.right >= (current.right - mWidthVisibleFactor) &&
                element.bottom >= (current.bottom - mHeightVisibleFactor);
    }

    public void clickEvent(int pageIndex, int width) {

    }

    /**
     * Called only on a real change, before the new state is stored.
     */
    protected abstract void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState);

    /**
     * Called whenever the page visibility for the user is set, override to react to the change
     *
     * @param current the current state of pageVisibilityForUser variable
     * @param newState the new state after change
     */
    protected void onChangePageVisibilityState(boolean current, boolean newState) {
    }

    /**
     * Sets the callback notified when the element is ready for draw
     */
    public void setManagerCallBack(ManagerCallBack callBack) {
        // Must be set before the next layout pass after isNeedMandatoryDraw is called, because the
        // listener calls it without a null check.
        this.mManagerCallBack = callBack;
    }

    /**
     * Makes the element draw mandatory, notifying the manager callback after the next layout pass
     */
    protected boolean isNeedMandatoryDraw() {
        //Create listener every time to check when element is ready when isn't draw and fire callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire once per registration.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mManagerCallBack.ready();
            }
        });
        return true;
    }

    public interface ManagerCallBack {
        void ready();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with the element's own measure specs.
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            if (childView.getVisibility() != GONE) {
                // Visible children fill the element from its top-left corner; gone children keep
                // their last layout.
                final int width = r - l;
                final int height = b - t;
                try {
                    childView.layout(0, 0, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class TransformAnimation extends Animation {
        private Matrix mMatrix;

        private TransformAnimation(Matrix matrix) {
            mMatrix = matrix;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // The same fixed matrix is applied at every point in time, so the animation behaves as
            // a static transform.
            transformation.setTransformationType(Transformation.TYPE_MATRIX);
            transformation.getMatrix().set(mMatrix);
        }
    }

    protected boolean isActivityAlive(Context activityContext) {
        // The context must be an Activity, or the cast throws. The destroyed check is only made on
        // API 17 and above, where Activity.isDestroyed exists.
        Activity activity = (Activity) activityContext;
        return Build.VERSION.SDK_INT >= 17 ? !activity.isFinishing() && !activity.isDestroyed() : !activity.isFinishing();
    }

    public void onDestroy() {}

    public void elementIsResized(int width, int height){}
}
