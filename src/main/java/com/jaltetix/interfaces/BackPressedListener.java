package com.jaltetix.interfaces;

/**
 * Called when a thumbnail screen is closed, with the position to return to.
 */
public interface BackPressedListener {
    void onBackPressed(int position);
}
