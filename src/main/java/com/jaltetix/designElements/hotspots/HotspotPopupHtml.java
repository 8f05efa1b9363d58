/*
 * Turns a hotspot tap into either a browser tab or a dialog of rendered HTML. When offline, a tap
 * only asks the design element callback to show a no-connection prompt. When online, it pauses the
 * content downloader, decodes the hotspot's JSON payload and picks the display path from its isUrl
 * flag. onResume asks ContentLoader to check its saved state and resume, which pairs with the
 * pause done on tap.
 */
package com.jaltetix.designElements.hotspots;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.data.magazinedata.activedata.HtmlHotspotDO;
import com.jaltetix.designElements.ChromeTabManager;
import com.jaltetix.designElements.HighLightMediaElement;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.utils.NetworkUtils;

public class HotspotPopupHtml extends HighLightMediaElement {

  public HotspotPopupHtml(Context context) {
    super(context);
  }

  public HotspotPopupHtml(Context context, HotSpotActiveData hotSpotActiveData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, hotSpotActiveData, sizeDetailBox);
  }

  @Override protected void onHighLightMediaClick(int x, int y) {
    if (!NetworkUtils.isConnected()) {
      mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
    } else {
      ContentLoader.pauseAndSaveDownloaderState();
      // The JSON begins at the first '{' of the inherited mLink, so mLink must contain one.
      // Html.fromHtml turns escaped entities such as &quot; back into plain characters before Gson
      // parses the text.
      String hotspotParsedData = String.valueOf(Html.fromHtml(mLink.substring(mLink.indexOf("{"))));

      HtmlHotspotDO hhdo = new Gson().fromJson(hotspotParsedData, HtmlHotspotDO.class);
      // The payload's htmlString arrives as Base64 text, and the decoded bytes replace it, so both
      // display paths receive the raw URL or markup.
      byte[] data = Base64.decode(hhdo.getHtmlString().getBytes(), Base64.DEFAULT);
      hhdo.setHtmlString(new String(data));

      if (hhdo.isUrl()) {
        showHtmlFromUri(hhdo);
      } else {
        showHtmlFromText(hhdo);
      }
    }
  }

  private void showHtmlFromUri(HtmlHotspotDO hhdo) {
    ChromeTabManager.startTab(getContext(), hhdo.getHtmlString());
  }

  private void showHtmlFromText(HtmlHotspotDO hhdo) {
    // Create the object of AlertDialog Builder class
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View dialogView = inflater.inflate(R.layout.dialog_popup_html_layout, null);

    TextView textView = dialogView.findViewById(R.id.tv_html);
    // LinkMovementMethod makes links inside the rendered HTML respond to taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(Html.fromHtml(hhdo.getHtmlString()));

    // The payload's width and height are set only as minimums, so the dialog can still be larger.
    dialogView.setMinimumWidth(hhdo.getHtmlWidth());
    dialogView.setMinimumHeight(hhdo.getHtmlHeight());

    builder.setView(dialogView);

    builder.show();
  }

  @Override public void onResume(Rect rect, int position) {
    super.onResume(rect, position);
    ContentLoader.checkingStateAndResume();
  }
}
