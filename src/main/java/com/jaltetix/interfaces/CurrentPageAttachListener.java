package com.jaltetix.interfaces;

/**
 * Told when the page at a pager position attaches.
 */
public interface CurrentPageAttachListener {
    void onCurrentPageAttach(int position);
}
