package com.jaltetix.interfaces;

/**
 * Toolbar changes: visibility, width, default size and the right-hand text.
 */
public interface OnToolbarListener {
    void onToolbarVisibilityChanged(boolean isVisible);

    void onToolbarSizeChanged(int width);

    void setDefaultSize();

    void setToolbarRightText(String text);
}
