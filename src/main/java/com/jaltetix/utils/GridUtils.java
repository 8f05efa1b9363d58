package com.jaltetix.utils;

import android.app.Activity;
import android.graphics.Point;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;

/**
 * Sizes of the library's covers: a grid on tablets, a list on phones.
 */
public class GridUtils {

    public static int getColumnCount() {
        return JaltetixConsts.TAB_COLUMN_COUNT;
    }

    /**
     * A grid cell's share of the screen width, less the item margin on both sides.
     */
    public static int calculateTabletCoverWidth(Activity activity) {
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.redesign_recycle_margin);
        return getDisplayWidth(activity) / getColumnCount() - 2 * margin;
    }

    /**
     * A list row's cover takes one PHONE_COLUMN_COUNT-th of the screen width.
     */
    public static int calculatePhoneCoverWidth(Activity activity) {
        return getDisplayWidth(activity) / JaltetixConsts.PHONE_COLUMN_COUNT;
    }

    private static int getDisplayWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }
}
