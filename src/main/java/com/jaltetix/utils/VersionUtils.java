/*
 * Answers whether the device's Android API level, Build.VERSION.SDK_INT, is at or above given
 * releases. The constructor throws, so only the static checks are used.
 */
package com.jaltetix.utils;

import android.os.Build;

public final class VersionUtils {

    private VersionUtils() {
        throw new RuntimeException(VersionUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    public static boolean isHigherEqualToJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Strictly greater: on Jelly Bean itself this is false, while isHigherEqualToJellyBean is
     * true.
     */
    public static boolean isHigherThanJellyBean() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isHigherEqualToKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHigherEqualToLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isHigherEqualToMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
