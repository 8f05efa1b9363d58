/*
 * Lets content set a toolbar's percent value, title and percent visibility, and fetch its layout
 * view.
 */
package com.jaltetix.interfaces;

import android.view.View;

public interface OnToolbarChangeListener {
    void updatePersentValue(int persentValue);

    void onTitleChanged(String title);

    void onPercentVisibilityChanged(boolean isVisible);

    View getToolbarLayout();
}
