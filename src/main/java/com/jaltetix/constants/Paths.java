package com.jaltetix.constants;

public class Paths {

    /**
     * Query fragments ending in "=", so the value is appended directly after them.
     */
    public static final String HEIGHT = "height=";
    public static final String NUM = "num=";
    public static final String START = "start=";

    public static final String BASE = onHost("https://www.publisher.example/Frontend/WebService/");
    public static final String HOST = onHost("https://www.publisher.example");

    /**
     * Ends with "mID=", so the magazine ID is appended directly.
     */
    public static final String PAGE_THUMBNAIL_LIST = BASE+"pageThumbnailList.php?mID=";
    public static final String BASE_PATH_VIDEO_THUMBNAIL =  BASE+"videoThumbnail.php";
    public static final String BASE_PATH_YOUTUBE_THUMBNAIL =   BASE+"getYoutubeThumbnail.php";
    /**
     * %trackId% and %clientId% are placeholders to replace before requesting.
     */
    public static final String SOUND_CLOUD_STREAM_PATH = onHost("https://api.soundcloud.com/tracks/%trackId%/stream?client_id=%clientId%");

    public static final String JCSIP_BASE_URL = HOST + "/jcsip/mobile/v1/";

    /**
     * Moves a URL on the publisher's, SoundCloud's or Vimeo's host onto the system property
     * jaltetix.host (scheme, host and port, e.g. http://127.0.0.1:8123). Unset, or on another
     * host, the URL is returned as given.
     */
    public static String onHost(String url) {
        String host = System.getProperty("jaltetix.host");
        return host == null ? url
                : url.replaceFirst("^https?://(www\\.publisher\\.example|api\\.soundcloud\\.com|vimeo\\.com)(?=/|$)", host);
    }
}
