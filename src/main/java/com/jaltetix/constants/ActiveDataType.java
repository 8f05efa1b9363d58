/*
 * Integer codes for kinds of interactive page content, plus a classifier that maps a hotspot URL
 * to one of the HOTSPOT_ codes by its prefix. The codes run from 0 to 23 with no gaps, so each one
 * is distinct.
 */
package com.jaltetix.constants;

public class ActiveDataType {
    /**
     * The codes are compared as plain ints, so renumbering one changes the meaning of any value
     * that was already stored or passed around.
     */
    public static final int HOTSPOT = 0;
    public static final int HOTSPOT_WEB = 1;
    public static final int HOTSPOT_MOVE_TO_PAGE = 2;
    public static final int HOTSPOT_MAILTO = 3;
    public static final int HOTSPOT_POPUP_HTML = 4;
    public static final int HOTSPOT_POPUP_YOUTUBE = 5;
    public static final int HOTSPOT_POPUP_VIMEO = 6;
    public static final int HOTSPOT_POPUP_FLASH = 7;
    public static final int HOTSPOT_POPUP_VIDEO = 8;
    public static final int HOTSPOT_IMAGE = 9;
    public static final int HOTSPOT_SUBSCRIBE = 10;
    public static final int HOTSPOT_CALL = 11;
    public static final int VIDEO = 12;
    public static final int VIMEO = 13;
    public static final int YOUTUBE = 14;
    public static final int GALLERY = 15;
    public static final int SOUNDCLOUD = 16;
    public static final int SOUND = 17;
    public static final int FACEBOOK_SHARE_PLUGIN = 18;
    public static final int FEEDBACK = 19;
    public static final int RATING = 20;
    public static final int SHOUT_BOX = 21;
    public static final int CALLBACK = 22;
    public static final int SUBSCRIBE_FORM = 23;

    public static int getHotSpotType(String url){
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return HOTSPOT_WEB;
        } else if (url.startsWith("[")) {
            return HOTSPOT_MOVE_TO_PAGE;
        } else if (url.startsWith("mailto")) {
            return HOTSPOT_MAILTO;
        } else if (url.startsWith("popupHTML")) {
            return HOTSPOT_POPUP_HTML;
        } else if (url.startsWith("youtube")) {
            return HOTSPOT_POPUP_YOUTUBE;
        } else if (url.startsWith("vimeo")) {
            return HOTSPOT_POPUP_VIMEO;
        } else if (url.startsWith("media:JImage")) {
            return HOTSPOT_IMAGE;
        } else if (url.startsWith("media:JFlash")) {
            return HOTSPOT_POPUP_FLASH;
        } else if (url.startsWith("media:JVideo")) {
            return HOTSPOT_POPUP_VIDEO;
        } else if (url.startsWith("subscribe:subscribe")) {
            return HOTSPOT_SUBSCRIBE;
        } else if (url.startsWith("tel")) {
            return HOTSPOT_CALL;
        }

        return -1;
    }
}
