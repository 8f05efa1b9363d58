package com.jaltetix.interfaces;

/**
 * Told when a dialog screen closes.
 */
public interface OnDialogDismissListener {
    void onDialogDismiss();
}
