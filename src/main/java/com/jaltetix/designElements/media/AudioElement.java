package com.jaltetix.designElements.media;

import com.jaltetix.data.magazinedata.activedata.ActiveDataUrl;

/**
 * Active data that an audio element plays: where its stream is and what the song is called.
 */
public interface AudioElement {

    ActiveDataUrl getActiveDataUrl();

    String getArtist();

    void setArtist(String artist);

    String getTitle();

    void setTitle(String title);

    String getStreamUrl();

    void setStreamUrl(String streamUrl);
}
