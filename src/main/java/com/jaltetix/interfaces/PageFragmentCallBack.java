package com.jaltetix.interfaces;

/**
 * Calls from a reader page to the viewer that holds it.
 */
public interface PageFragmentCallBack {
    void changeTabPageIndicatorVisibility();

    void hideTabPageIndicatorVisibility();

    void closeCircleMenu();

    void jumpToPage(int pageNumber);
}
