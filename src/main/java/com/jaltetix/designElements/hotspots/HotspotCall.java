/*
 * On a click, after the parent's highlight, hands the hotspot's link to the dialer, which shows
 * the number for the user to place the call, so no call permission is needed.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;

/**
 * Link "tel:NUMBER": opens the dialer with the number.
 */
public class HotspotCall extends HighLightMediaElement {

  public HotspotCall(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(mLink)));
  }
}
