/*
 * Static helpers that read and write small values in three private SharedPreferences files. The
 * general file holds account, guest, billing, launch and notification state. The other two files
 * map a magazine id to a magazine data string and to a download-percent string. Every method
 * reaches a file through JaltetixApplication.getContext(), so that context must exist before any
 * call. Writes go through apply, which updates memory at once and saves to disk later;
 * putGuestUserData can use commit instead.
 */
package com.jaltetix.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.utils.JwtUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.internal.Util;

/**
 * Class for saving and obtaining different data from {@link android.content.SharedPreferences}
 */
@SuppressWarnings("WeakerAccess, fixme")
public class SharedPreferenceUtils {
    /**
     * Name of the general file. clearPreferences and clearAllExceptGlobalData wipe only this file
     * and leave the two magazine files alone.
     */
    private static final String SHARED_PREF = "SHARED_PREF";
    private static final String SHARED_PREF_MAGAZINE_MOBILE_FULL = "SHARED_PREF_MAGAZINE_MOBILE_FULL";
    private static final String SHARED_PREF_MAGAZINE_DOWNLOAD_PERCENT = "SHARED_PREF_MAGAZINE_DOWNLOAD_PERCENT";

    private static final String KEY_BILLING_PAYLOAD = "billing_payload";
    private static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";
    private static final String KEY_ACCESSED_MAGAZINES_ID = "accessedMagID";
    private static final String KEY_NOTIFICATION_TOKEN = "getNotificationToken";

    private static final String KEY_NOTIFICATION_SETTING_NEW_ISSUE = "new_issue";
    private static final String KEY_NOTIFICATION_SETTING_SUBSCRIPTION_EXPIRE = "subscription_expire";
    private static final String KEY_NOTIFICATION_SETTING_UPDATE = "update";
    /**
     * Length of the array built by getNotificationSettingsParams. putNotificationsSettingsParams
     * reads indices 0 to 2, so callers must pass at least three elements.
     */
    private static final int NOTIFICATION_SETTINGS_SIZE = 3;
    private static final String KEY_GUEST_USER_ACCOUNT_ID = "guest_account_id";
    private static final String KEY_GUEST_USER_ACCOUNT_ID_JWT = "guest_account_id_jwt";
    private static final String KEY_GUEST_EXIST = "guest_user_exists";
    private static final String KEY_PAID_STATUS = "paid_status";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesForMagazineMobileFull(Context context) {
        return context.getSharedPreferences(SHARED_PREF_MAGAZINE_MOBILE_FULL, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesForMagazineDownloadPercent(Context context) {
        return context.getSharedPreferences(SHARED_PREF_MAGAZINE_DOWNLOAD_PERCENT, Context.MODE_PRIVATE);
    }


    /**
     * Stores the value as Base64 of its UTF-8 bytes, and loadAndDecodeStringFromPreference
     * reverses this. A null value throws at getBytes.
     */
    public static void encodeAndStoreStringInPreference(String key, String value) {

        storeStringInPreference(key, Base64.encodeToString(value.getBytes(Util.UTF_8), Base64.DEFAULT));
    }

    public static String loadAndDecodeStringFromPreference(String key) {

        // Expects text written by encodeAndStoreStringInPreference. Text that is not valid Base64
        // makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(loadStringFromPreference(key), Base64.DEFAULT), Util.UTF_8);
    }

    public static void storeStringInPreference(String key, String data) {
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit();
        editor.putString(key, data);
        editor.apply();
    }

    /**
     * A missing key returns an empty string, not null.
     */
    public static String loadStringFromPreference(String cookie) {
        return getPreferences(JaltetixApplication.getContext()).getString(cookie, "");
    }

    public static void storeLongInPreference(String key, long data) {
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit();
        editor.putLong(key, data);
        editor.apply();
    }

    public static long loadLongFromPreference(String cookie) {
        return getPreferences(JaltetixApplication.getContext()).getLong(cookie, 0);
    }

    public static void storeBooleanInPreference(String key, boolean data) {
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit();
        editor.putBoolean(key, data);
        editor.apply();
    }

    public static boolean loadBooleanFromPreference(String cookie) {
        return loadBooleanFromPreference(cookie, false);
    }

    public static boolean loadBooleanFromPreference(String cookie, boolean defValue) {
        return getPreferences(JaltetixApplication.getContext()).getBoolean(cookie, defValue);
    }

    /**
     * Merges data into the stored set. storeStringSet then merges again, which changes nothing
     * because a set union adds no duplicates.
     */
    public static void storeCookies(String key, Set<String> data) {
        Set<String> oldData = loadStringSet(key);
        oldData.addAll(data);
        storeStringSet(key, oldData);
    }

    /**
     * Writes the union of the stored set and data, so this method can only add entries. For
     * example, stored {a,b} plus data {b,c} saves {a,b,c}. Removing an entry takes a direct
     * putStringSet.
     */
    public static void storeStringSet(String key, Set<String> data) {
        Set<String> oldData = loadStringSet(key);
        oldData.addAll(data);
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit();
        editor.putStringSet(key, oldData);
        editor.apply();
    }

    // Returns a copy, since the set held by SharedPreferences must not be modified
    public static HashSet<String> loadStringSet(String key) {
        // A missing key yields an empty set.
        return new HashSet<>(getPreferences(JaltetixApplication.getContext()).getStringSet(key, new HashSet<String>()));
    }

    /**
     * Reads two separate keys, LOGIN_STATE and guest_user_exists, and either one being true is
     * enough.
     */
    public static boolean isExitsUser() {
        return isUserLoggedIn() || isExistsGuestUser();
    }

    public static boolean isUserLoggedIn() {
        // An absent LOGIN_STATE reads as false.
        return loadBooleanFromPreference("LOGIN_STATE");
    }

    public static void setAccountStatusChange(boolean data) {
        storeBooleanInPreference("ACCOUNT_STATUS", data);
    }

    /**
     * Removes every key in the general file, including guest ids, paid status and the first-launch
     * flag.
     */
    public static void clearPreferences() {
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The JWT value is derived from accountId by JwtUtils.wrap at save time, which keeps the two
     * guest keys in step. With now = true, commit writes to disk before returning; with false,
     * apply writes in the background.
     */
    public static void putGuestUserData(String accountId, boolean now) {
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit()
                .putString(KEY_GUEST_USER_ACCOUNT_ID, accountId)
                .putString(KEY_GUEST_USER_ACCOUNT_ID_JWT, JwtUtils.wrap(accountId));
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Removes both guest id keys and the guest-exists flag in one edit. Paid status and the other
     * keys stay.
     */
    public static void clearGuestUserData() {
        getPreferences(JaltetixApplication.getContext()).edit()
                .remove(KEY_GUEST_USER_ACCOUNT_ID)
                .remove(KEY_GUEST_USER_ACCOUNT_ID_JWT)
                .remove(KEY_GUEST_EXIST)
                .apply();
    }

    /**
     * Both keys must be present and non-empty. contains alone is not enough, because an empty
     * string still counts as present.
     */
    public static boolean isExistsGuestUserData() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        if (sp.contains(KEY_GUEST_USER_ACCOUNT_ID) && sp.contains(KEY_GUEST_USER_ACCOUNT_ID_JWT)) {
            String accountId = sp.getString(KEY_GUEST_USER_ACCOUNT_ID, null);
            String accountIdJwt = sp.getString(KEY_GUEST_USER_ACCOUNT_ID_JWT, null);
            return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountIdJwt);
        } else {
            return false;
        }
    }

    public static boolean getPaidStatus() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        return sp.getBoolean(KEY_PAID_STATUS, false);
    }

    /**
     * Only ever stores true. The two clear methods are what remove the flag again.
     */
    public static void setPaidStatus() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());

        sp.edit()
                .putBoolean(KEY_PAID_STATUS, true)
                .apply();
    }

    /**
     * Reads only the flag set by putExistsGuestUser. Whether guest id data is stored is checked
     * separately by isExistsGuestUserData.
     */
    public static boolean isExistsGuestUser() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        return sp.getBoolean(KEY_GUEST_EXIST, false);
    }

    public static void putExistsGuestUser(boolean exists) {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        sp.edit().putBoolean(KEY_GUEST_EXIST, exists).apply();
    }

    public static String getAccountIdJWT() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        return sp.getString(KEY_GUEST_USER_ACCOUNT_ID_JWT, "");
    }

    /**
     * Returns null when no guest id is stored, while getAccountIdJWT returns an empty string in
     * that case.
     */
    public static String getGuestUserAccountID() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        return sp.getString(KEY_GUEST_USER_ACCOUNT_ID, null);
    }

    public static void putBillingPayload(String billingPayload) {
        SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit();
        editor.putString(KEY_BILLING_PAYLOAD, billingPayload);
        editor.apply();
    }

    /**
     * One-shot read: the payload is returned once and removed. A second call returns null until
     * putBillingPayload stores a new one.
     */
    public static String getBillingPayloadAndRemove() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        final String billingPayload = sp.getString(KEY_BILLING_PAYLOAD, null);
        sp.edit().remove(KEY_BILLING_PAYLOAD).apply();
        return billingPayload;
    }

    /**
     * Defaults to true when the key was never written, then stores false. So only the first call
     * on a fresh file, or after clearPreferences, returns true.
     */
    public static boolean isFirstTimeLaunchedAndSetFalse() {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        final boolean isFirstLaunch = sp.getBoolean(KEY_IS_FIRST_LAUNCH, true);
        sp.edit().putBoolean(KEY_IS_FIRST_LAUNCH, false).apply();
        return isFirstLaunch;
    }

    public static void putIsFirstTimeLaunched(boolean isFirst) {
        final SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        sp.edit().putBoolean(KEY_IS_FIRST_LAUNCH, isFirst).apply();
    }

    /**
     * Editor.clear runs before the puts of the same edit, wherever it sits in the chain. So the
     * file is wiped and then the guest ids, first-launch flag and UPDATE_DISPLAY_TIME are
     * rewritten with their read values. A guest id that was absent reads as null, and putString
     * with null removes the key, so it stays absent. Paid status and the guest-exists flag are not
     * kept.
     */
    public static void clearAllExceptGlobalData() {
        SharedPreferences sp = getPreferences(JaltetixApplication.getContext());
        sp.edit()
                .putString(KEY_GUEST_USER_ACCOUNT_ID, sp.getString(KEY_GUEST_USER_ACCOUNT_ID, null))
                .putString(KEY_GUEST_USER_ACCOUNT_ID_JWT, sp.getString(KEY_GUEST_USER_ACCOUNT_ID_JWT, null))
                .putBoolean(KEY_IS_FIRST_LAUNCH, sp.getBoolean(KEY_IS_FIRST_LAUNCH, true))
                .putLong("UPDATE_DISPLAY_TIME", sp.getLong("UPDATE_DISPLAY_TIME", 0))
                .clear().apply();
    }

    /**
     * Null ids are ignored. The write happens only when the id is new, so a repeat call costs one
     * read and no write.
     */
    public static void putProtectedMagazineAccessStatus(String magazineId) {
        if (magazineId == null) {
            return;
        }
        HashSet<String> ids = loadStringSet(KEY_ACCESSED_MAGAZINES_ID);
        if (ids == null) {
            ids = new HashSet<>();
        }
        if (!ids.contains(magazineId)) {
            ids.add(magazineId);
            getPreferences(JaltetixApplication.getContext())
                    .edit()
                    .putStringSet(KEY_ACCESSED_MAGAZINES_ID, ids)
                    .apply();
        }
    }

    /**
     * A null id gives false, because putProtectedMagazineAccessStatus never adds null to the set.
     */
    public static boolean wasMagazineAccessed(String magazineId) {
        HashSet<String> ids = loadStringSet(KEY_ACCESSED_MAGAZINES_ID);
        return ids != null && ids.contains(magazineId);
    }

    /**
     * Skips null, empty and unchanged tokens, so this method cannot clear the stored token. An
     * absent saved token compares as an empty string.
     */
    public static void putNotificationToken(String notificationToken) {
        String savedToken = getNotificationToken();
        if (!TextUtils.isEmpty(notificationToken) && !notificationToken.equals(savedToken)) {
            getPreferences(JaltetixApplication.getContext())
                    .edit()
                    .putString(KEY_NOTIFICATION_TOKEN, notificationToken)
                    .apply();
        }
    }

    public static String getNotificationToken() {
        return loadStringFromPreference(KEY_NOTIFICATION_TOKEN);
    }

    /**
     * Index 0 is the new-issue setting, 1 is subscription expiry and 2 is update, the same order
     * getNotificationSettingsParams returns. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void putNotificationsSettingsParams(boolean[] notificationSettings) {
        getPreferences(JaltetixApplication.getContext())
                .edit()
                .putBoolean(KEY_NOTIFICATION_SETTING_NEW_ISSUE, notificationSettings[0])
                .putBoolean(KEY_NOTIFICATION_SETTING_SUBSCRIPTION_EXPIRE, notificationSettings[1])
                .putBoolean(KEY_NOTIFICATION_SETTING_UPDATE, notificationSettings[2])
                .apply();
    }

    /**
     * Settings never saved default to true, so all three notification types start enabled.
     */
    public static boolean[] getNotificationSettingsParams() {
        boolean[] notificationSettings = new boolean[NOTIFICATION_SETTINGS_SIZE];
        notificationSettings[0] = loadBooleanFromPreference(KEY_NOTIFICATION_SETTING_NEW_ISSUE, true);
        notificationSettings[1] = loadBooleanFromPreference(KEY_NOTIFICATION_SETTING_SUBSCRIPTION_EXPIRE, true);
        notificationSettings[2] = loadBooleanFromPreference(KEY_NOTIFICATION_SETTING_UPDATE, true);
        return notificationSettings;
    }

    /**
     * Store in preference magazine mobile full data.
     */
    public static void storeMagazinesOnThisDevice(String magazineId, String magazineMobileFullData) {
        // Keys here are magazine ids, so storing again under the same id replaces that magazine's
        // string.
        getPreferencesForMagazineMobileFull(JaltetixApplication.getContext())
                .edit()
                .putString(magazineId, magazineMobileFullData)
                .apply();
    }

    /**
     * Load from preference magazine mobile full data.
     */
    public static String loadMagazinesOnThisDevice(String magazineId) {
        // A magazine with nothing stored returns an empty string, not null.
        return getPreferencesForMagazineMobileFull(JaltetixApplication.getContext())
                .getString(magazineId, "");
    }

    /**
     * Store in preference magazine mobile full download percent data.
     */
    public static void storeMagazinesDownloadPercentData(String magazineId, String magazineDownloadPercentData) {
        // Uses its own file, so the same magazine id can key both its data and its percent without
        // clashing.
        getPreferencesForMagazineDownloadPercent(JaltetixApplication.getContext())
                .edit()
                .putString(magazineId, magazineDownloadPercentData)
                .apply();
    }

    /**
     * Load from preference magazine mobile full download percent data.
     */
    public static String loadMagazinesDownloadPercentData(String magazineId) {
        // A magazine with no stored percent returns an empty string.
        return getPreferencesForMagazineDownloadPercent(JaltetixApplication.getContext())
                .getString(magazineId, "");
    }
}
