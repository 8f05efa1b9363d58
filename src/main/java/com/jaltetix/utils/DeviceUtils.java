/*
 * Static helpers for orientation checks, heap size, free storage and locking the screen
 * orientation. lockOrientation and restoreOrientation work as a pair: the first fixes the current
 * orientation and the second hands the choice back to the system. Both ignore a null activity.
 */
package com.jaltetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import java.io.File;

/**
 * Get Information around device
 */
public class DeviceUtils {
    private DeviceUtils() {
        // this class is not publicly instantiable
        String message = "Unable to instantiate " + getClass();
        throw new RuntimeException(message);
    }

    /**
     * Detect is device in landscape orientation or not
     *
     * @param context application's context
     * @return true if the configuration orientation is Configuration.ORIENTATION_LANDSCAPE
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * This check and isLandscape both return false for orientations that are neither landscape nor
     * portrait.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isCurrentHeapSizeOverBorderSize() {
        final long maxMemory = Runtime.getRuntime().maxMemory();

        // maxMemory is in bytes; the comparison is made in double against 134,217,728.
        return maxMemory >= 1.34217728E08;
    }

    public static String getAvailableStorageSize(Context context, boolean external) {
        long freeSpace = 0;
        // Looked up even for internal queries; null entries stand for volumes that aren't
        // available.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if (!external) {
            freeSpace = getInternalStorageSize(context);
        } else if (dirs != null && dirs.length > 0) {
            // Sums free space across every listed external volume, so a removable card adds to the
            // primary storage.
            for (File dir : dirs) {
                if (dir != null) {
                    freeSpace += dir.getFreeSpace();
                }
            }
        } else {
            // With no external directories listed, internal free space is reported instead.
            freeSpace = getInternalStorageSize(context);
        }
        // Formats the byte count as a short human-readable size.
        return Formatter.formatShortFileSize(context, freeSpace);
    }

    private static long getInternalStorageSize(Context context) {
        return context.getFilesDir().getFreeSpace();
    }

    public static void lockOrientation(Activity activity) {
        if (activity == null) return;
        // API 18 added SCREEN_ORIENTATION_LOCKED, which freezes the current rotation; older
        // versions pick portrait or landscape from the current configuration.
        if (Build.VERSION.SDK_INT >= 18) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            // Any orientation that isn't landscape locks to portrait.
            activity.setRequestedOrientation(!isLandscape(activity) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void restoreOrientation(Activity activity) {
        if (activity == null) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
