package com.jaltetix.designElements.media;

import android.content.Context;
import android.net.Uri;

import com.jaltetix.data.magazinedata.activedata.YoutubeActiveData;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.YoutubeManager;

/**
 * YouTube video on the page; a click plays it through YoutubeManager.
 */
public class InlineYoutube extends VideoMediaElement {

    public InlineYoutube(Context context, YoutubeActiveData youtubeActiveData, MediaElement.SizeDetailBox sizeBox) {
        super(context, youtubeActiveData, sizeBox);
    }

    @Override
    public void clickEvent(int x, int y) {
        YoutubeManager.playYoutubeVideo(getContext(), getYoutubeId(getActiveData().getLink()));
    }

    /**
     * The id from a watch URL ("v=ID"), from a short or embed URL (its last path segment), or the
     * link itself when it is a bare id.
     */
    public static String getYoutubeId(String link) {
        Uri uri = Uri.parse(link);
        String id = uri.getQueryParameter("v");
        return id != null ? id : uri.getLastPathSegment();
    }
}
