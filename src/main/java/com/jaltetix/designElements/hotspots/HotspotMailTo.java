/*
 * On a click, sends the hotspot's link as an ACTION_SENDTO intent, which Android resolves by the
 * link's scheme to an app that handles it.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;

/**
 * Link "mailto:ADDRESS": opens a mail composer addressed to it.
 */
public class HotspotMailTo extends HighLightMediaElement {

  public HotspotMailTo(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    // Uri.parse keeps the whole link, scheme included, so it reaches the intent unchanged.
    getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mLink)));
  }
}
