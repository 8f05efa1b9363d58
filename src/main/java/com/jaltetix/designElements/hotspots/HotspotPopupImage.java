/*
 * Opens an image popup screen when its hotspot is tapped. When offline, a tap only triggers the
 * callback's no-connection prompt. When online, it pauses the content downloader, hides the tab
 * page indicator and starts PopupImageImpl with the hotspot's parsed URL. onResume asks
 * ContentLoader to resume once this element is shown again.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.PopupImageImpl;
import com.jaltetix.utils.NetworkUtils;

public class HotspotPopupImage extends HighLightMediaElement {
  /**
   * Kept so that the click handler can read getParsedURL. It stays null when the context-only
   * constructor is used.
   */
  private HotSpotActiveData mHotSpotActiveData;

  public HotspotPopupImage(Context context) {
    super(context);
  }

  public HotspotPopupImage(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
    this.mHotSpotActiveData = hotSpotActiveData;
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    if (!NetworkUtils.isConnected()) {
      mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
    } else {
      ContentLoader.pauseAndSaveDownloaderState();
      String url = mHotSpotActiveData.getParsedURL();

      mSizeDetailBox.getDesignElementCallback().hideTabPageIndicatorFromElement();
      Intent intent = new Intent(getContext(), PopupImageImpl.class);
      intent.putExtra("imageUrl", url);
      getContext().startActivity(intent);
    }
  }

  @Override public void onResume(Rect rect, int position) {
    super.onResume(rect, position);
    ContentLoader.checkingStateAndResume();
  }
}
