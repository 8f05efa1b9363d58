package com.jaltetix.interfaces;

/**
 * Sets the toolbar title.
 */
public interface OnToolbarTitleListener {
    void onToolbarTitleChanged(String title);
}
