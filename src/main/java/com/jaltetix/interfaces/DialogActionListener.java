/*
 * Callbacks that ask a dialog's host to flip back or to flip to a named page.
 */
package com.jaltetix.interfaces;

import android.support.v4.app.Fragment;

public interface DialogActionListener {
    void flipBack(boolean back);

    void flipPage (Fragment fragment, String page);
}
