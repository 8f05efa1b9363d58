/*
 * On a click, either asks the element callback to prompt about the missing connection or plays the
 * Vimeo video whose id is taken from the link.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.VimeoManager;
import com.jaltetix.designElements.media.InlineVimeo;
import com.jaltetix.utils.NetworkUtils;

/**
 * Link "vimeo:ID" (or "vimeo:" and a video URL): plays the video in a popup.
 */
public class HotspotPopupVimeo extends HighLightMediaElement {

  public HotspotPopupVimeo(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    if (!NetworkUtils.isConnected()) {
      mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
    } else {
      // Everything after the first colon is passed on; for "vimeo:123" that is "123", a relative
      // path whose last segment is itself, so the id comes out as "123".
      VimeoManager.playVimeoVideo(getContext(), InlineVimeo.getVimeoId(mLink.substring(mLink.indexOf(':') + 1)));
    }
  }
}
