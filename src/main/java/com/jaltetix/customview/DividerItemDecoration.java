package com.jaltetix.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The support library's divider decoration with the divider drawable given by resource.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL or VERTICAL
     */
    public DividerItemDecoration(Context context, int orientation, int dividerResId) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, dividerResId));
    }
}
