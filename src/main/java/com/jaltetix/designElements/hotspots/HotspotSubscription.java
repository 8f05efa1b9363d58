/*
 * On a click, leaves the whole action to the element callback's subscriptionFromElement; the
 * link's text plays no part in it.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;

/**
 * Link "subscribe:subscribe": opens the magazine's subscription offer.
 */
public class HotspotSubscription extends HighLightMediaElement {

  public HotspotSubscription(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    // No connection check is made here, unlike the web and video hotspots.
    mSizeDetailBox.getDesignElementCallback().subscriptionFromElement();
  }
}
