/*
 * App-wide constants. Groups of related string or int values are bound to source-retained
 * @StringDef and @IntDef annotations, which let lint check that an annotated parameter receives
 * one of the listed values. The rest are layout column and thumbnail counts, load limits, dialog
 * width fractions, store product prefixes and timing values.
 */
package com.jaltetix.constants;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JaltetixConsts {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PAGE_MODE_PAGE_PER_PAGE, SINGLE_SPREAD, DOUBLE_SPREAD})
    public @interface Prefixes {
    }

    public static final String PAGE_MODE_PAGE_PER_PAGE = "page_per_page";
    public static final String SINGLE_SPREAD = "single_spread";
    public static final String DOUBLE_SPREAD = "double_spread";

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({JSON_CONVERTER, XML_CONVERTER, STRING_CONVERTER})
    public @interface RemoteApiTypes {
    }

    /**
     * These codes start at 1, unlike the other int groups here, which start at 0.
     */
    public static final int JSON_CONVERTER = 1;
    public static final int XML_CONVERTER = 2;
    public static final int STRING_CONVERTER = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GREEN_DIALOG, RED_DIALOG, BLUE_DIALOG, TIP_DIALOG})
    public @interface DialogType {
    }

    public static final int GREEN_DIALOG = 0;
    public static final int RED_DIALOG = 1;
    public static final int BLUE_DIALOG = 2;
    public static final int TIP_DIALOG = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MY_LIBRARY_ALL, MY_LIBRARY_ON_THIS_DEVICE})
    public @interface LibraryTabIndexes {
    }

    public static final int MY_LIBRARY_ALL = 0;
    public static final int MY_LIBRARY_ON_THIS_DEVICE = 1;

    /**
     * This constant is not final, so any code can reassign it.
     */
    public static String DIRECTION_FROM = "DIRECTION_FROM";

    public static final int DIALOG_HEIGHT_DIFF = 30;
    public static final String PATH_XML_INFO = "xml";
    public static final String PATH_IMAGES_GENERAL = "general";
    public static final String PATH_IMAGES_RESOURCES = "resources";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PATH_IMAGES_RESOURCES, PATH_IMAGES_GENERAL, PATH_XML_INFO})
    public @interface DirectoryNames {
    }

    public static final int EXPLORE_MAGAZINE_LOAD_MAX_COUNT = 150;
    public static final int FEATURED_LOAD_MAGAZINES_COUNT = 10;

    public static final int PHONE_COLUMN_COUNT = 4;
    public static final int TAB_COLUMN_COUNT = 5;

    public static final float PORTRAIT_VALIDATION_DIALOG_W_P = .5f;
    public static final float SETTINGS_PORTRAIT_DIALOG_W_P = .65f;
    public static final float SETTINGS_LANDSCAPE_DIALOG_W_P = .5f;
    /**
     * The value is "CONTENT_TAG", not the constant's own name, so stored data under this key
     * carries that string.
     */
    public static final String MENU_POSITION = "CONTENT_TAG";
    public static final String TAB_POSITION = "TAB_POSITION";

    public static final int SEARCH_RESULT_LIMIT = 100;
    public static final int EXPLORE_COLUMN_COUNT = 2;
    public static final int LIBRARY_MAGAZINE_LIMIT = 100;
    public static final int FETCH_EXPLORE_MAGAZINE_LIMIT = 10;

    public static final int FULL_PERCENT = 100;

    public static final int MAGAZINE_READER = 0;
    public static final int MAGAZINE_SHARE = 1;

    /**
     * Both prefixes end in a dot, so appending an id yields a dotted id such as
     * "com.jaltetix.jaltetix.single.42".
     */
    public static final String JALTETIX_BUY_ISSUE_PREFIX = "com.jaltetix.jaltetix.single.";
    public static final String JALTETIX_BUY_SUBSCRIPTION_PREFIX = "com.jaltetix.jaltetix.subscription.";
    public static final int TWITTER_REQUEST_CODE = 3;

    public static final int TAB_EXPLORE_SUB_CATEGORY_PORTRAIT = 3;
    public static final int TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE = 4;

    public static final int THUMBNAIL_COUNT_PHONE_PORTRAIT = 1;
    public static final int THUMBNAIL_COUNT_TAB_PORTRAIT = 2;
    public static final int THUMBNAIL_COUNT_PHONE_LANDSCAPE = 2;
    public static final int THUMBNAIL_COUNT_TAB_LANDSCAPE = 3;

    public static final int THUMBNAIL_LIST_ITEM_HEIGHT = 400;
    public static final int THUMBNAIL_LIST_STEP_COUNT = 1;

    /**
     * Math.pow returns a double, so this holds 2^27 = 134,217,728.0, and long values compared with
     * it are widened to double.
     */
    public static final double BORDER_HEAP_SIZE = Math.pow(2,27);
    /**
     * The L suffix keeps the arithmetic in long. 3 * 1000L gives 3000 ms, three times the 1000 ms
     * search timeout.
     */
    public static final long SEARCH_TIMEOUT_TIME_MILLI = 1000L;
    public static final long GALLERY_DEFAULT_SLIDE_INTERVAL = 3 * 1000L;

}
