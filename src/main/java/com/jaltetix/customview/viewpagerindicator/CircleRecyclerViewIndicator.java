package com.jaltetix.customview.viewpagerindicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Circles for a RecyclerView's items, read from its adapter when drawn, or for the count set by
 * setCount when no list is set; the filled one is the item set by setCurrentItem.
 */
public class CircleRecyclerViewIndicator extends CircleIndicator {

    private RecyclerView mRecyclerView;
    private int mCount;

    public CircleRecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list's adapter may be set later.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        notifyDataSetChanged();
    }

    public void setCount(int count) {
        mCount = count;
        notifyDataSetChanged();
    }

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL, as the list runs
     */
    public void setOrientation(int orientation) {
        setVertical(orientation == LinearLayoutManager.VERTICAL);
    }

    @Override
    int getCount() {
        if (mRecyclerView == null) {
            return mCount;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
