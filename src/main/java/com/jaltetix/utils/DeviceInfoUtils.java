/*
 * Reports the device as manufacturer and model joined by a space, and the Android release string
 * as the OS version.
 */
package com.jaltetix.utils;

import android.os.Build;

public class DeviceInfoUtils {

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }
}
