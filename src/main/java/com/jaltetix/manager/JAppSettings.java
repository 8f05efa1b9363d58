package com.jaltetix.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.datastorage.SharedPreferenceUtils;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;

/**
 * App-wide settings: the device's screen, and whether the app sells anything, which makes
 * restoring purchases available. One instance, provided by AppModule.
 */
public class JAppSettings {

    private final boolean mTablet;
    private final Point mScreenSizePortraitPoint;

    public JAppSettings(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Portrait: x is the shorter side, y the longer, whatever the current orientation.
        mScreenSizePortraitPoint = new Point(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
        // Size classes are ordered, so both LARGE and XLARGE count as a tablet.
        mTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isTablet() {
        return mTablet;
    }

    public Point getScreenSizePortraitPoint() {
        return mScreenSizePortraitPoint;
    }

    /**
     * True once any loaded magazine was found for sale; kept across launches.
     */
    public boolean isRestoreAvailable() {
        return SharedPreferenceUtils.getPaidStatus();
    }

    /**
     * Marks the app as paid when one of the magazines has an in-app price or subscription
     * packages. The mark is never taken back here.
     */
    public void inspectMagazinesStatus(List<Magazine> magazines) {
        if (isRestoreAvailable()) {
            return;
        }
        for (Magazine magazine : magazines) {
            if (magazine.getInAppPrice() != 0 || CollectionUtils.isNotEmpty(magazine.getIapSubscriptionPackages())) {
                SharedPreferenceUtils.setPaidStatus();
                return;
            }
        }
    }
}
