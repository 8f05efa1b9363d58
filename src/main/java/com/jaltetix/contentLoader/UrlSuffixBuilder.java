/*
 * Chooses the page URL suffix from HrUrl: the medium page suffix on tablets, the block suffix
 * otherwise.
 */
package com.jaltetix.contentLoader;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.HrUrl;

public class UrlSuffixBuilder {
    public static final String QUESTION_MARK = "?";

    public static String buildSuffix(HrUrl hrUrl) {
        return JaltetixApplication.getAppComponent().getJAppSettings().isTablet() ? hrUrl.getPageSuffixMedium() : hrUrl.getBlockSuffix();
    }

    public static String buildSuffix(HrUrl hrUrl, long modTime) {
        // Appends the mod time as a query string, e.g. modTime 42 gives the chosen suffix followed
        // by "?42".
        return buildSuffix(hrUrl) + QUESTION_MARK + modTime;
    }
}
