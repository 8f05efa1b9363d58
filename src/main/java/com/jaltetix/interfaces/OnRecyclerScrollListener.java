package com.jaltetix.interfaces;

/**
 * Told when a list has scrolled to where more items should load.
 */
public interface OnRecyclerScrollListener {
    void onScrolled();
}
