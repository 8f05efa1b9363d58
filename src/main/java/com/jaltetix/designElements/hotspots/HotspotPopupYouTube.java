/*
 * On a click, prompts through the element callback when offline, and otherwise plays the YouTube
 * video whose id comes from the link.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.YoutubeManager;
import com.jaltetix.designElements.media.InlineYoutube;
import com.jaltetix.utils.NetworkUtils;

/**
 * Link "youtube:ID" (or "youtube:" and a video URL): plays the video in a popup.
 */
public class HotspotPopupYouTube extends HighLightMediaElement {

  public HotspotPopupYouTube(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    if (!NetworkUtils.isConnected()) {
      mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
    } else {
      // Only the text after the first colon is parsed: a watch URL with "v=abc" yields "abc" from
      // its query, while a bare "youtube:abc" yields "abc" as the last path segment.
      YoutubeManager.playYoutubeVideo(getContext(), InlineYoutube.getYoutubeId(mLink.substring(mLink.indexOf(':') + 1)));
    }
  }
}
