package com.jaltetix.interfaces;

/**
 * Told when the back key is released while a CustomEditText has focus, before the keyboard sees it.
 */
public interface EditTextBackPressedListener {
    void onImeBack();
}
