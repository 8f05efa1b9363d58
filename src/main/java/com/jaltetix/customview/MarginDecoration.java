package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltetix.R;

/**
 * The same margin on every side of every item, so neighbours are two margins apart.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    /**
     * Uses the redesign_recycle_margin dimension.
     */
    public MarginDecoration(Context context) {
        this(context, R.dimen.redesign_recycle_margin);
    }

    public MarginDecoration(Context context, int marginResId) {
        mMargin = context.getResources().getDimensionPixelSize(marginResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
