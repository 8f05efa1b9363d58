package com.jaltetix.designElements;

import android.content.Context;
import android.graphics.Color;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;

/**
 * Base for hotspots: an invisible area that flashes when clicked and then runs its action with
 * the hotspot's link.
 */
public abstract class HighLightMediaElement extends MediaElement {
    private static final int HIGHLIGHT_COLOR = 0x4D2196F3;
    private static final int HIGHLIGHT_DURATION_MILLI = 300;

    protected String mLink;

    public HighLightMediaElement(Context context) {
        super(context);
    }

    public HighLightMediaElement(Context context, HotSpotActiveData hotSpotActiveData, SizeDetailBox sizeDetailBox) {
        super(context, hotSpotActiveData, sizeDetailBox);
        mLink = hotSpotActiveData.getLink();
    }

    @Override
    public void clickEvent(int x, int y) {
        setBackgroundColor(HIGHLIGHT_COLOR);
        postDelayed(() -> setBackgroundColor(Color.TRANSPARENT), HIGHLIGHT_DURATION_MILLI);
        onHighLightMediaClick(x, y);
    }

    /**
     * Hotspots draw nothing, so visibility changes are ignored.
     */
    @Override
    protected void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState) {
    }

    /**
     * Runs the hotspot's action; x and y are relative to the hotspot's top-left corner.
     */
    protected abstract void onHighLightMediaClick(int x, int y);
}
