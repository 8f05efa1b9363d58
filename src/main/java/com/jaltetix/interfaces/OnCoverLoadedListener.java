package com.jaltetix.interfaces;

/**
 * Listener for a loaded cover. No callback of it is used.
 */
public interface OnCoverLoadedListener {
}
