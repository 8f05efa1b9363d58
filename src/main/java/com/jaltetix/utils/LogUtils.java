package com.jaltetix.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jaltetix.BuildConfig;

/**
 * The app's log. Debug and info lines are written only in debuggable builds; errors always.
 */
public class LogUtils {

    public static final boolean IS_DEBUGGABLE = BuildConfig.DEBUG;

    private static final String TAG = "Jaltetix";

    /**
     * The parts are joined as they are, so callers put their own spaces between them.
     */
    public static void d(String... messages) {
        if (IS_DEBUGGABLE) {
            Log.d(TAG, TextUtils.join("", messages));
        }
    }

    public static void i(String message) {
        if (IS_DEBUGGABLE) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    /**
     * A null message, as from an exception without one, is written as "null".
     */
    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void wtf(Object message) {
        Log.wtf(TAG, String.valueOf(message));
    }
}
