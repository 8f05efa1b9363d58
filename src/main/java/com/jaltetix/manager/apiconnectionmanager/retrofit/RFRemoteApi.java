/*
 * Declares the form-posted and query-based calls for login, registration, password changes, legal
 * pages, social sign-in, SoundCloud lookup, Vimeo data and plugin actions, as a Retrofit interface
 * that RemoteApiService turns into a client. The string constants supply the field names and
 * relative paths, which the annotations need as compile-time constants. The base URL and the
 * response converter come from the RemoteApiService instance, so one interface serves several
 * hosts.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.data.magazinedata.SoundCloudDo;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingRequestResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RFRemoteApi {
    /**
     * Interface fields are implicitly public static final. These values are exactly what the
     * server receives, so changing one changes the request.
     */
    public static final String URL = "url";
    public static final String FUNCTION = "function";
    public static final String ID = "ID";
    public static final String UID = "uID";
    public static final String PARAMS = "params";
    public static final String REQ = "req";
    public static final String SECSTR = "secStr";
    public static final String FULL_NAME = "FullName";
    public static final String EMAIL = "E_Mail";
    public static final String PASSWORD = "Password";
    public static final String CLIENT_ID = "client_id";
    public static final String USER_EMAIL = "psName";
    public static final String USER_PASSWORD = "psPassword";
    public static final String USER_ID = "userID";
    public static final String USER_NAME = "name";
    public static final String LANG = "lang";
    public static final String CURRENT_PASSWORD = "current_password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String CONFIRM_PASSWORD = "confirm_password";
    /**
     * POST_GET_RATING through POST_RATE, like REQ and GATEWAY, are not referenced by any method of
     * this interface.
     */
    public static final String POST_GET_RATING = "getRating";
    public static final String POST_SUBSCRIBE = "subscribe";

    public static final String POST_CALLBACK = "callback";
    public static final String GET_SHOUT_BOX_LAST_COMMENTS = "getLastComments";
    public static final String SEND_COMMENT = "sendComment";
    public static final String POST_FEEDBACK = "postFeecback";
    public static final String POST_RATE = "rate";

    /**
     * A gateway path that carries a query, such as isAjax=true, sends it on every call. Paths
     * ending in '?' add an empty query string.
     */
    public static final String CREATE_ACCOUNT_GATEWAY = "WebsiteGateway/registration.php?isAjax=true";
    public static final String LOGIN_GATEWAY = "WebsiteGateway/Login.php?isAjax=true";
    public static final String TERM_OF_SERVICES_GATEWAY = "terms?onlyhtml";
    public static final String PRIVACY_GATEWAY = "privacy?onlyhtml";
    /**
     * The *_BASE values, and VIMEO_BASE_PATH, are full URLs rather than relative paths, and none
     * of the annotations here use them.
     */
    public static final String PRIVACY_BASE = "https://www.publisher.example/ru/";
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL.
     */
    public static final String PLUGIN_ACTION_GATEWAY = "/Frontend/WebService/pluginAction.php?";
    public static final String CHANGE_PASSWORD_GATEWAY = "update-settings.php?section=password";
    public static final String FORGOT_PASSWORD_PATH = "WebsiteGateway/requirepass.php?isAjax=true";
    public static final String FACEBOOK_GATEWAY = "facebook/authorize_ios.php?";
    public static final String TWITTER_GATEWAY = "twitter/authorize_ios.php?";
    public static final String GATEWAY = "gateway.php?";
    public static final String SOCIAL_BASE = "https://www.publisher.example/auth/";
    public static final String SOUND_CLOUD_BASE = "https://api.soundcloud.com/";
    public static final String SOUND_CLOUD_GATEWAY = "resolve.json?";
    public static final String VIMEO_BASE_PATH = "http://vimeo.com/api/v2/video/";
    public static final String VIMEO_GATEWAY = ".json";

    /**
     * Form fields are URL-encoded into the body, and a null field value is left out rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST(LOGIN_GATEWAY)
    Call<AccountSettings> login(@Field(USER_EMAIL) String userMail,
                                @Field(USER_PASSWORD) String password);


    @FormUrlEncoded
    @POST(CHANGE_PASSWORD_GATEWAY)
    Call<Status> changePassword(@Field(CURRENT_PASSWORD) String currPass,
                                @Field(NEW_PASSWORD) String newPass,
                                @Field(CONFIRM_PASSWORD) String confirmPass);


    @FormUrlEncoded
    @POST(FORGOT_PASSWORD_PATH)
    Call<Status> forgotPassword(@Field(EMAIL) String email);


    @FormUrlEncoded
    @POST(CREATE_ACCOUNT_GATEWAY)
    Call<Status> createAccount(@Field(FULL_NAME) String fullName,
                               @Field(EMAIL) String email,
                               @Field(PASSWORD) String password);


    /**
     * The String result comes from whichever converter the RemoteApiService instance was built
     * with, so this call belongs on a service of the matching converter type.
     */
    @GET(PRIVACY_GATEWAY)
    Call<String> getPrivacyPolicyContent();


    @GET(TERM_OF_SERVICES_GATEWAY)
    Call<String> getTermOfServicesContent();


    @FormUrlEncoded
    @POST(FACEBOOK_GATEWAY)
    Call<AccountSettings> socialFBJLogin(@Field(USER_ID) String userID,
                                         @Field(USER_NAME) String userName,
                                         @Field(SECSTR) String secStr);


    @FormUrlEncoded
    @POST(TWITTER_GATEWAY)
    Call<AccountSettings> socialTwitterJLogin(@Field(USER_ID) String userID,
                                              @Field(USER_NAME) String userName,
                                              @Field(SECSTR) String secStr);


    /**
     * The three values go out as the url, client_id and lang query parameters on resolve.json.
     */
    @GET(SOUND_CLOUD_GATEWAY)
    Call<SoundCloudDo> getSoundCloudTrackId(@Query(URL) String url,
                                            @Query(CLIENT_ID) String clientId,
                                            @Query(LANG) String lang);


    /**
     * The link fills one path segment before .json. Retrofit percent-encodes any slash in it, so
     * the link must be a single segment such as a video id.
     */
    @GET("{link}" + VIMEO_GATEWAY)
    Call<String> getVimeoAttributes(@Path("link") String link);


    @FormUrlEncoded
    @POST(PLUGIN_ACTION_GATEWAY)
    Call<PluginRequestResult> postPluginAction(@Field(FUNCTION) String function,
                                               @Field(ID) String id,
                                               @Field(UID) String uId,
                                               @Field(PARAMS) String params);


    /**
     * Same endpoint and fields as postPluginAction; only the type the reply is parsed into
     * differs.
     */
    @FormUrlEncoded
    @POST(PLUGIN_ACTION_GATEWAY)
    Call<RatingRequestResult> postGetRatingAction(@Field(FUNCTION) String function,
                                                  @Field(ID) String id,
                                                  @Field(UID) String uId,
                                                  @Field(PARAMS) String params);


}
