/*
 * Builds Retrofit calls to the publisher's web service, SoundCloud and Vimeo, and leaves executing
 * them to the caller. Each method asks Factory for a remote API service by base URL and an integer
 * option, then returns the unexecuted Call from its API interface. Account calls use BASE_URL_1,
 * and the social logins use BASE_URL_2 with a token derived on the device. The page-content and
 * Vimeo calls pass option 3. The plugin actions go to the same address as BASE_URL_1 and differ
 * mainly in the action name they send.
 */
package com.jaltetix.manager.apiconnectionmanager;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.data.magazinedata.SoundCloudDo;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingRequestResult;
import com.jaltetix.factory.Factory;
import com.jaltetix.utils.Encryption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Call;

public class RemoteApiManager {

    // deviceType
    public static final String DEVICE_IPHONE = "iPhone";
    public static final String DEVICE_IPAD = "iPad";
    public static final String RESTORE_SUCCESS_STATE = "1";

    // bannerType
    public static final String BANNER_1X = "x";
    public static final String BANNER_2X = "2x";
    public static final String BANNER_3X = "3x";

    /**
     * Each request method passes one of these base URLs to Factory along with its option, so the
     * URL chosen decides which backend a call targets.
     */
    private static final String BASE_URL_1 = "https://www.publisher.example/Frontend/WebService/";
    private static final String BASE_URL_2 = "https://www.publisher.example/auth/";
    private static final String BASE_URL_3 = "https://www.publisher.example/ru/";
    private static final String BASE_URL_4 = "https://api.soundcloud.com/";
    private static final String BASE_URL_5 = "http://vimeo.com/api/v2/video/";

    /**
     * Language code sent with the SoundCloud lookup; no method here changes it from "en".
     */
    private String lang = "en";

    /**
     * Send server request for password restoring.
     */
    public Call<Status> forgotPassword(String email) {

        // The call is returned unexecuted; nothing is sent until the caller enqueues or executes
        // it.
        return Factory.getRemoteApiService(BASE_URL_1, 1).getApi().forgotPassword(email);

    }

    /**
     * Send server request for login.
     */
    public Call<AccountSettings> login(String username, String password) {

        return Factory.getRemoteApiService(BASE_URL_1, 1).getApi().login(username, password);

    }

    /**
     * Send server request for password change.
     */
    public Call<Status> changePassword(final String oldPassword, final String newPassword, final String email) {

        return Factory.getRemoteApiService(BASE_URL_1, 1).getApi().changePassword(oldPassword, newPassword, email);

    }

    /**
     * Send server request for creating a new account.
     */
    public Call<Status> createAccount(String email, String password, String name) {

        return Factory.getRemoteApiService(BASE_URL_1, 1).getApi().createAccount(email, password, name);

    }

    /**
     * Send server request and get access token for account.
     */
    public Call<AccountSettings> socialFBJLogin(String userID, String token) {

        Encryption encryption = new Encryption();
        // The auth token joins this fixed prefix, the provider name and the user ID, then passes
        // the result through md51_; the token is sent alongside the provider's own token.
        String emb = "AUTH_SALT_PLACEHOLDER";
        String authToken = emb + "facebook" + userID;
        authToken = encryption.md51_(authToken);
        return Factory.getRemoteApiService(BASE_URL_2, 1).getApi().socialFBJLogin(userID, token, authToken);

    }

    /**
     * Send server request and get access token for account.
     */
    public Call<AccountSettings> socialTwitterJLogin(String userID, String token) {

        Encryption encryption = new Encryption();
        // Same derivation as socialFBJLogin but with "twitter" as the provider name, so the same
        // user ID yields a different token.
        String emb = "AUTH_SALT_PLACEHOLDER";
        String authToken = emb + "twitter" + userID;
        authToken = encryption.md51_(authToken);
        return Factory.getRemoteApiService(BASE_URL_2, 1).getApi().socialTwitterJLogin(userID, token, authToken);

    }

    /**
     * Send server request to get html content of the "Privacy Policy" page.
     */
    public Call<String> getPrivacyPolicyContent() {
        // Uses Factory option 3 and a String result, like getTermOfServicesContent and
        // getVimeoAttributes.
        return Factory.getRemoteApiService(BASE_URL_3, 3).getApi().getPrivacyPolicyContent();

    }

    /**
     * Send server request to get html content of the "Terms Of Service" page.
     */
    public Call<String> getTermOfServicesContent() {

        return Factory.getRemoteApiService(BASE_URL_3, 3).getApi().getTermOfServicesContent();

    }

    /**
     * Send server request to get trackId for link from Sound Cloud.
     */
    public Call<SoundCloudDo> getSoundCloudTrackId(String link) {
        // Reads the client ID through the application context, so the application must already be
        // initialized.
        String clientId = JaltetixApplication.getContext().getResources().getString(R.string.sound_cloud_client_id);
        // Cuts off "#t" and everything after it, so "track#t=30" becomes "track". The link passes
        // unchanged when "#t" is absent or sits at index 0, because the check is pos > 0.
        int pos = link.indexOf("#t");
        if (pos > 0) {
            link = link.substring(0, pos);
        }

        return Factory.getRemoteApiService(BASE_URL_4, 1).getApi().getSoundCloudTrackId(link, clientId, lang);

    }

    /**
     * Send server request to get attributes of the video from Vimeo.
     */
    public Call<String> getVimeoAttributes(String id) {
        return Factory.getRemoteApiService(BASE_URL_5, 3).getApi().getVimeoAttributes(id);
    }

    public Call<PluginRequestResult> sendFeedBack(final String magId, final String magPageId, final String value) {

        // Same address as BASE_URL_1, written inline; the action string selects the server
        // operation.
        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postPluginAction("postFeecback", magId, magPageId, value);
    }

    public Call<RatingRequestResult> getRateData(final String magId, final String magPageId, final String pluginId) {

        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        // Uses the rating endpoint method instead of postPluginAction, sends pluginId in the last
        // position and returns a RatingRequestResult.
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postGetRatingAction("getRating", magId, magPageId, pluginId);
    }


    public Call<PluginRequestResult> sendRate(final String magId, final String magPageId, final String value) {

        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        // Same shape as sendFeedBack; only the action name differs.
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postPluginAction("rate", magId, magPageId, value);
    }

    public Call<PluginRequestResult> getShoutboxLastComments(final String magId, final String magPageId, final String pluginId) {

        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        // Passes pluginId in the position that the other plugin actions use for a value.
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postPluginAction("getLastComments", magId, magPageId, pluginId);
    }

    public Call<PluginRequestResult> sendShoutboxComment(final String magId, final String magPageId, final String value) {

        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        // Generic plugin action whose value carries the comment text.
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postPluginAction("sendComment", magId, magPageId, value);
    }

    public Call<PluginRequestResult> sendSubscribe(final String magId, final String magPageId, final String value) {

        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        // Generic plugin action with the "subscribe" action name.
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postPluginAction("subscribe", magId, magPageId, value);
    }

    public Call<PluginRequestResult> sendCallback(final String magId, final String magPageId, final String value) {

        String urlRequest = "https://www.publisher.example/Frontend/WebService/";
        // Generic plugin action with the "callback" action name.
        return Factory.getRemoteApiService(urlRequest, 1).getApi().postPluginAction("callback", magId, magPageId, value);
    }

    /**
     * Marker annotation without members, kept only in source, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    /**
     * Source-only marker like DeviceType, grouping the BANNER_ constants by name only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Banner {
    }

}
