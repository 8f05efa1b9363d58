package com.jaltetix.interfaces;

/**
 * Answers of the no-connection dialog: retry, or close without retrying.
 */
public interface OnReTryConnectionListener {
    void onReTry();

    void onDismiss();
}
