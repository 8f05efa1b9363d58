package com.jaltetix.customview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress spinner over a layout, added to it only when first shown. It covers the whole layout
 * and is put at the index given at creation, so later children stay above it.
 */
public class ProgressViewStub {

    private final ViewGroup mParent;
    private final int mIndex;
    private FrameLayout mProgressView;

    private ProgressViewStub(ViewGroup parent, int index) {
        mParent = parent;
        mIndex = index;
    }

    /**
     * The progress goes above every child the parent has when it is first shown.
     */
    public static ProgressViewStub create(ViewGroup parent) {
        return new ProgressViewStub(parent, -1);
    }

    public static ProgressViewStub create(ViewGroup parent, int index) {
        return new ProgressViewStub(parent, index);
    }

    public void showProgress() {
        if (mProgressView == null) {
            mProgressView = new FrameLayout(mParent.getContext());
            mProgressView.addView(new ProgressBar(mParent.getContext()), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mParent.addView(mProgressView, mIndex, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    public void showProgress(boolean shown) {
        if (shown) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
