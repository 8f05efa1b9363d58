/*
 * Request codes for activity results, and string keys for intent actions, extras and stored
 * download entries, all shared by name across the app.
 */
package com.jaltetix.constants;

public class IntentConstants {

    /**
     * The four request codes 2121, 10001, 9878 and 45 are distinct, so a returned result can be
     * matched to its request. All of them are below 65535 and fit in 16 bits.
     */
    public static final int MAGAZINE_REQUEST_CODE = 2121;
    public static final int PAYMENT_GOOGLE_REQUEST = 10001;
    public static final int LEAVE_COMMENT_REQUEST_CODE = 9878;
    public static final int RC_LIBRARY = 45;

    /**
     * These two values tell which flow started a payment and are meant to be carried under the
     * PAYMENT_FROM key.
     */
    public static final int PAYMENT_FROM_READER = 1;
    public static final int PAYMENT_FROM_SUBSCRIPTION = 2;
    public static final String SUBSCRIPTION_STATUS_CHANGED = "SUBSCRIPTION_STATUS_CHANGED";

    public static final String REQUEST_SHOW_LIBRARY = "request_show_library";

    /**
     * These two keys are not final, so any code can reassign them. Readers then see whatever value
     * was set last.
     */
    public static String PAYMENT_FROM = "PAYMENT_FROM";
    public static String LOGIN_DIRECTION = "LOGIN_DIRECTION";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String MAGAZINE_ID = "MAGAZINE_ID";
    public static final String MAGAZINE_LAYOUT_TYPE = "MAGAZINE_LAYOUT_TYPE";
    public static final String MAGAZINE_TITLE = "MAGAZINE_TITLE";
    public static final String MAGAZINE_LATEST_ISSUE_STATE = "MAGAZINE_LATEST_ISSUE_STATE";
    public static final String MAGAZINE_INAPP_PRICE = "MAGAZINE_INAPP_PRICE";
    public static final String MAGAZINE_MOBILE_FULL = "MAGAZINE_MOBILE_FULL";
    public static final String SELECTED_PAID_MAGAZINE = "SELECTED_PAID_MAGAZINE";
    public static final String MAGAZINE = "MAGAZINE";
    public static final String SELECTED_GRID_POSITION = "SELECTED_GRID_POSITION";
    public static final String BUNDLE_TOP_CATEGORY = "BUNDLE_TOP_CATEGORY";
    public static final String SELECTED_GRID_ACTION = "SELECTED_GRID_ACTION";

    /**
     * The value "MAGAZINE_ID" is the same as MAGAZINE_ID's, so both constants name one key
     * wherever they share a Bundle or store.
     */
    public static final String STORED_MAGAZINE_ID = "MAGAZINE_ID";
    public static final String STORED_MAGAZINE_FULL_ITEMS_COUNT = "FULL_ITEMS_COUNT";
    /**
     * Progress out of JaltetixConsts.FULL_PERCENT (100).
     */
    public static final String STORED_MAGAZINE_DOWNLOAD_PERCENT = "PERCENT";
    /**
     * Like the other stored-entry keys, this one is a bare string, so writers and readers must use
     * the same constant.
     */
    public static final String STORED_ON_THIS_DEVICE = "STORED_ON_THIS_DEVICE";
    /**
     * This value is lowercase, unlike most keys here, so it has to be matched exactly.
     */
    public static final String KEY_DOWNLOAD_MAGAZINE_IS_CANCELED = "cancel";

    public static final String SUB_CATEGORY_URL = "SUB_CATEGORY_URL";
    public static final String TOP_CATEGORY_URL = "TOP_CATEGORY_URL";
    public static final String TOP_CATEGORY = "TOP_CATEGORY";
    public static final String FEATURED_MAGAZINE_LIST = "FEATURED_MAGAZINE_LIST";
    public static final String MEDIA_PREPARED_ACTION = "MEDIA_PREPARED_ACTION";
    public static final String MEDIA_DURATION = "MEDIA_DURATION";
    public static final String ACCOUNT_PAGE_ACTION = "ACCOUNT_PAGE_ACTION";
    public static final String UPDATE_MAGAZINE_STATE_ACTION = "UPDATE_MAGAZINE_STATE_ACTION";
    /**
     * The key string is spelled exactly like the constant name, and any matching read or write
     * must use this same spelling.
     */
    public static final String MAGAZINE_SUBSCTIPTION_STATUS = "MAGAZINE_SUBSCTIPTION_STATUS";
    public static final String MAGAZINE_IAP_SUBSCRIPTION_PACKAGES = "MAGAZINE_IAP_SUBSCRIPTION_PACKAGES";
    public static final String BOUGHT_MAGAZINE_ID_LIST = "BOUGHT_MAGAZINE_ID_LIST";
    public static final String NAVIGATED_FROM_SEARCH = "navigated_from_search";
    public static final String SUBSCRIPTION_LIST = "SUBSCRIPTION_LIST";
    public static final String SET_ID = "SET_ID";
    public static final String SEARCH_VALUE = "SEARCH_VALUE";

}
