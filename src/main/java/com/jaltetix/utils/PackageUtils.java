package com.jaltetix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Looks for installed apps.
 */
public class PackageUtils {

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the package name of the first handler whose package starts with the prefix, or null.
     */
    public static String isPackageExistsWithPrefix(List<ResolveInfo> resolveInfoList, String prefix) {
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith(prefix)) {
                return resolveInfo.activityInfo.packageName;
            }
        }
        return null;
    }

    /**
     * Returns the handler whose activity has this class name, or null.
     */
    public static ResolveInfo isPackageExist(List<ResolveInfo> resolveInfoList, String activityName) {
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.name.equals(activityName)) {
                return resolveInfo;
            }
        }
        return null;
    }
}
