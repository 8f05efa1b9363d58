package com.jaltetix.designElements.media;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.jaltetix.data.magazinedata.activedata.VimeoActiveData;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.VimeoManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vimeo video on the page; a click plays it through VimeoManager. A thumbnail not known yet is
 * asked of Vimeo and kept in the data.
 */
public class InlineVimeo extends VideoMediaElement {

    public InlineVimeo(Context context, VimeoActiveData vimeoActiveData, MediaElement.SizeDetailBox sizeBox) {
        super(context, vimeoActiveData, sizeBox);
        if (vimeoActiveData.getThumbnailURL() == null) {
            requestThumbnail(vimeoActiveData);
        }
    }

    /**
     * Vimeo answers with a one-item array describing the video.
     */
    private void requestThumbnail(VimeoActiveData vimeoActiveData) {
        new RemoteApiManager().getVimeoAttributes(getVimeoId(vimeoActiveData.getVimeoRequestURL())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    String thumbnailUrl = new JsonParser().parse(response.body()).getAsJsonArray().get(0)
                            .getAsJsonObject().get("thumbnail_large").getAsString();
                    vimeoActiveData.setThumbnailURL(thumbnailUrl);
                    loadThumbnail(thumbnailUrl);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void clickEvent(int x, int y) {
        VimeoManager.playVimeoVideo(getContext(), getVimeoId(getActiveData().getLink()));
    }

    /**
     * The id is the last path segment of a video URL, or the link itself when it is a bare id.
     */
    public static String getVimeoId(String link) {
        return Uri.parse(link).getLastPathSegment();
    }
}
