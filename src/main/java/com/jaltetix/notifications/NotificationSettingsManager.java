/*
 * Process-wide singleton that sends notification preferences and the FCM registration token to the
 * backend. The token comes asynchronously from FirebaseInstanceId and is cached in mToken.
 * sendNotificationSettings uses the cached token or fetches one first, then posts the three flags
 * with it. Settings and token are stored in SharedPreferenceUtils only after a successful
 * response, and failures are ignored.
 */
package com.jaltetix.notifications;

import android.support.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUpdateNotificationSettings;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUpdateNotificationToken;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.LogUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NotificationSettingsManager {

    /**
     * Created eagerly when the class loads.
     */
    private static NotificationSettingsManager INSTANCE = new NotificationSettingsManager();

    /**
     * Set only by a successful token fetch, including one started by sendToken, and never cleared.
     */
    private String mToken;

    public static NotificationSettingsManager getInstance() {
        return INSTANCE;
    }

    private NotificationSettingsManager() {
        //Singleton
    }

    /**
     * Send settings to server
     */
    public void sendNotificationSettings(boolean[] params) {

        if (mToken == null) {
            // The lambda captures params, so the settings are sent once the token arrives.
            retrieveCurrentRegistrationToken(token -> saveNotificationSettings(params, token));
        } else {
            saveNotificationSettings(params, mToken);
        }
    }

    /**
     * Retrieve Firebase token
     */
    private void retrieveCurrentRegistrationToken(Function f) {
        // No failure listener is attached, so if the fetch fails f never runs and nothing is sent.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    mToken = instanceIdResult.getToken();
                    f.apply(mToken);
                });
    }

    /**
     * Send the registration token to server
     *
     * @param token FCM token
     */
    public static void sendRegistrationToServer(String token) {
        // A null token is skipped silently.
        if (token != null) {
            LogUtils.i("Send registration token to the server!");

            // The token is sent as a text/plain request body.
            RequestBody deviceToken = RequestBody.create(MediaType.parse("text/plain"), token);

            JCSIPApi.getJcsipEndpoints().pushDeviceToken(deviceToken)
                    .enqueue(new Callback<ResponseUpdateNotificationToken>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseUpdateNotificationToken> call,
                                               @NonNull Response<ResponseUpdateNotificationToken> response) {
                            // Only a 2xx response stores the token locally; nothing retries a
                            // failed send.
                            if (response.isSuccessful()) {
                                LogUtils.i("Notification token registration succeed!");
                                SharedPreferenceUtils.putNotificationToken(token);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseUpdateNotificationToken> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Save/Update NotificationSettings
     *
     * @param params notification settings flags (new issue, subscription expire, app update)
     * @param token  FCM token
     */
    private void saveNotificationSettings(boolean[] params, String token) {
        // params needs at least three elements: index 0 is NEW_ISSUE, 1 SUBSCRIPTION_EXPIRE and 2
        // APP_UPDATE, the same type names NotificationManager reads; e.g. {true, false, true}
        // turns off only subscription-expiry notices.
        HashMap<String, Object> map = new HashMap<>();

        RequestBody deviceToken = RequestBody.create(MediaType.parse("text/plain"), token);

        map.put("APP_UPDATE", params[2]);
        map.put("SUBSCRIPTION_EXPIRE", params[1]);
        map.put("NEW_ISSUE", params[0]);

        JCSIPApi.getJcsipEndpoints().updateNotificationSettings(map, deviceToken)
                .enqueue(new Callback<ResponseUpdateNotificationSettings>() {
                    @Override
                    public void onResponse(Call<ResponseUpdateNotificationSettings> call,
                                           Response<ResponseUpdateNotificationSettings> response) {
                        if (response.isSuccessful()) {
                            // Stores the same array reference that was sent.
                            SharedPreferenceUtils.putNotificationsSettingsParams(params);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseUpdateNotificationSettings> call, Throwable t) {

                    }
                });
    }

    /**
     * Send the current registration token to server
     */
    public void sendToken() {
        // Always fetches a fresh token, which also refreshes the cache that
        // sendNotificationSettings uses.
        retrieveCurrentRegistrationToken(NotificationSettingsManager::sendRegistrationToServer);
    }
}
