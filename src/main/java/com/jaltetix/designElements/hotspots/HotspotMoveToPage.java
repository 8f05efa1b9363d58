/*
 * On a click, reads the page number between the link's first character and its first ']' and asks
 * the element callback to move there.
 */
package com.jaltetix.designElements.hotspots;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;

/**
 * Link "[N]": moves the reader to page N, counted from 1.
 */
public class HotspotMoveToPage extends HighLightMediaElement {

  public HotspotMoveToPage(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    // For "[12]", indexOf gives 3 and substring(1, 3) gives "12"; text that is not a number makes
    // parseInt throw.
    int page = Integer.parseInt(mLink.substring(1, mLink.indexOf(']')));
    mSizeDetailBox.getDesignElementCallback().jumpToPageFromElement(page);
  }
}
