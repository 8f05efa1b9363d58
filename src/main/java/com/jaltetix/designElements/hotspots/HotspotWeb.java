/*
 * On a click, opens the hotspot's link through ChromeTabManager when the device is online, and
 * otherwise asks the element callback to prompt about the missing connection.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.ChromeTabManager;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.utils.NetworkUtils;

/**
 * Link "http(s)://...": opens the page in the app's browser screen.
 */
public class HotspotWeb extends HighLightMediaElement {

  public HotspotWeb(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    // Checked before opening, so an offline click gives the prompt instead of a page that cannot
    // load.
    if (!NetworkUtils.isConnected()) {
      mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
    } else {
      ChromeTabManager.startTab(getContext(), mLink);
    }
  }
}
