/*
 * Builds request URLs, either by appending thumbnail paging parameters to a base path or by
 * filling %placeholder% tokens in a template with category keys, type and size.
 */
package com.jaltetix.utils;

import com.jaltetix.constants.Paths;

public class UrlParserUtils {

    private static final String TOP_KEY = "%top_key%";
    private static final String SUB_KEY = "%sub_key%";
    private static final String TYPE = "%type%";
    private static final String SIZE = "%size%";
    private static final String AMP = "&";

    public static String thumbnailUrlParser(String url, int height, long time) {
        // Example: url "x", height 20 and time 5 give PAGE_THUMBNAIL_LIST +
        // "x&height=400&start=20&num=1&5"; the height argument becomes start, and time is appended
        // as a bare value after "&".
        return Paths.PAGE_THUMBNAIL_LIST + url + "&height=400" + "&start=" + height + "&num=1" + AMP + time;
    }

    public static String topCategoryUrlParser(String url, String key, String type, String size) {
        return url.replace(TOP_KEY, key)
                .replace(TOP_KEY, key)
                .replace(TYPE, type)
                .replace(SIZE, size);
    }

    public static String subCategoryUrlParser(String url, String topKey, String subKey, String type, String size) {
        // String.replace substitutes every occurrence of each token, and a null argument makes it
        // throw NullPointerException.
        return url.replace(TOP_KEY, topKey)
                .replace(SUB_KEY, subKey)
                .replace(TYPE, type)
                .replace(SIZE, size);
    }

}
