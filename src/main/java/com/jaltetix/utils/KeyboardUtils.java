package com.jaltetix.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard control.
 */
public class KeyboardUtils {

    /**
     * Hides the soft keyboard from the window the view is attached to. Does nothing for a fragment
     * that has already left its activity (no context or no view), as dialog pages that close twice do.
     */
    public static void closeKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
