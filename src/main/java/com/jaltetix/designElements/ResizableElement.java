package com.jaltetix.designElements;

import android.content.Context;
import android.view.View;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.reader.tileView.widgets.ZoomPanLayout;

/**
 * Element that the page lays out at its zoomed size instead of drawing it scaled, so its own
 * views (text fields, buttons, lists) take touches and keyboard input.
 */
public abstract class ResizableElement extends MediaElement {
    private ZoomPanLayout mZoomPanLayout;

    public ResizableElement(Context context, ActiveDataParent activeDataParent, SizeDetailBox sizeDetailBox) {
        super(context, activeDataParent, sizeDetailBox);
    }

    public void setZoomPanLayout(ZoomPanLayout zoomPanLayout) {
        mZoomPanLayout = zoomPanLayout;
    }

    /**
     * A view of this element taking focus (a text field about to get the keyboard) brings the
     * element to the middle of the page view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mZoomPanLayout.scrollTo(getLeft() + (getWidth() - mZoomPanLayout.getWidth()) / 2,
                getTop() + (getHeight() - mZoomPanLayout.getHeight()) / 2);
    }
}
