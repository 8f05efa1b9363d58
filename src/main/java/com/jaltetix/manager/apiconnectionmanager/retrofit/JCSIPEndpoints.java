/*
 * Declares the mobile v1 HTTP calls for devices, guest accounts, purchases, magazines, the user
 * library, subscriptions and banners, as a Retrofit interface whose implementation JCSIPApi
 * builds. Each method only returns a Call. Nothing is sent until the caller executes or enqueues
 * it, and the client's Gson then parses the reply into the declared type.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.jaltetix.data.accountSettings.BindGuestAccountResponse;
import com.jaltetix.data.accountSettings.CreateGuestAccountResponse;
import com.jaltetix.data.accountSettings.PrivateMagazineAccess;
import com.jaltetix.data.banner.Banners;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.data.magazinedata.magazinelist.FullMagazineList;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseAccessToken;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseBoughtMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseCategories;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseExplore;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseFeaturedMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineFull;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineMetadata;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseMagazineSets;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSearchMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazineCount;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSetMagazines;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseSubscriptions;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUpdateNotificationSettings;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUpdateNotificationToken;
import com.jaltetix.manager.apiconnectionmanager.models.ResponseUserLibrary;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface JCSIPEndpoints {

    /**
     * Multipart body with one part; a RequestBody part is sent as given and bypasses the Gson
     * converter.
     */
    @Multipart
    @POST("device/linkDevice")
    Call<ResponseUpdateNotificationToken> pushDeviceToken(@Part(value = "device_token") RequestBody body);

    @POST("user/guest/reg")
    Call<CreateGuestAccountResponse> registerGuest();

    /**
     * Retrofit percent-encodes the path value and throws IllegalArgumentException if it is null.
     */
    @POST("user/guest/bind/{guestID}")
    Call<BindGuestAccountResponse> bindGuest(@Path(value = "guestID") String guestID);

    @Multipart
    @POST("payment/purchase/restore")
    Call<RestorePurchase> restorePurchase(@Part(value = "products") RequestBody body);

    @GET("user/authToken")
    Call<ResponseAccessToken> fetchAccessToken();

    @GET("magazine/list")
    Call<ResponseMagazineSets> fetchSetsOfMagazines();

    @GET("magazine/count")
    Call<ResponseSetMagazineCount> fetchSetMagazineCount(@Query(value = "set_id") String id);

    /**
     * Paged listing with caller-supplied offset and limit; for example, offset 40 and limit 20 ask
     * for the third page of twenty. The same magazine/ path also serves the keyword, featured and
     * category queries below, which differ only in the query parameters they send.
     */
    @GET("magazine/")
    Call<ResponseSetMagazines> fetchMagazinesForSet(@Query(value = "set_id") String id,
                                                    @Query(value = "offset") int offset,
                                                    @Query(value = "limit") int limit);

    @GET("magazine/")
    Call<ResponseSearchMagazines> fetchMagazinesByKeyword(@Query(value = "keywords") String keywords,
                                                          @Query(value = "limit") int limit);

    /**
     * A boolean query is sent as its text, so the URL carries featured=true or featured=false.
     */
    @GET("magazine/")
    Call<ResponseFeaturedMagazines> fetchFeaturedMagazines(@Query(value = "featured") boolean featured,
                                                           @Query(value = "offset") int offset,
                                                           @Query(value = "limit") int limit);

    /**
     * The count goes into the path rather than a query, for example magazine/explore/true/12.
     */
    @GET("magazine/explore/true/{count}")
    Call<ResponseExplore> fetchExploreMagazines(@Path("count") int count);

    @GET("magazine/{id}/metadata")
    Call<ResponseMagazineMetadata> fetchMagazineMetadata(@Path("id") String id);

    @GET("magazine/{id}")
    Call<ResponseMagazineFull> fetchMagazine(@Path("id") String id);

    /**
     * Call<Object> replies are parsed into untyped Gson maps and lists, so they carry no typed
     * result.
     */
    @POST("magazine/addItemToLibrary/{itemID}")
    Call<Object> addItemToLibrary(@Path("itemID") String id);

    @GET("magazine/library")
    Call<ResponseUserLibrary> fetchUserLibrary(@Query(value = "offset") int offset,
                                               @Query(value = "limit") int limit);

    /**
     * The query is fixed in the annotation, so restorable is sent as a bare parameter with no
     * value.
     */
    @GET("magazine/library?restorable")
    Call<ResponseUserLibrary> fetchRestorableItems();

    /**
     * The password is a String, not a RequestBody, so Retrofit makes it a part through the Gson
     * converter, which writes it as a JSON string.
     */
    @Multipart
    @POST("magazine/access/check/{magID}")
    Call<PrivateMagazineAccess> checkMagazinePassword(@Path(value = "magID") String id,
                                                      @Part(value = "password") String password);

    /**
     * Retrofit leaves null String query values out of the URL, so either category parameter may be
     * omitted.
     */
    @GET("magazine/")
    Call<FullMagazineList> getMagazineListWithSelectedCategory(@Query("category_type_id") String categoryTypeId,
                                                               @Query("category_id") String categoryId,
                                                               @Query("offset") int offset);

    @GET("magazine/typesWithTransCategories")
    Call<ResponseCategories> fetchCategories();

    @GET("magazine/bought")
    Call<ResponseBoughtMagazines> fetchBoughtMagazinesIDs();

    /**
     * Gson likewise serializes the settings map into a single JSON part, sent next to the raw
     * device_token part.
     */
    @Multipart
    @POST("device/notificationSettings")
    Call<ResponseUpdateNotificationSettings> updateNotificationSettings(@Part(value = "settings") HashMap<String, Object> settings,
                                                                        @Part(value = "device_token") RequestBody deviceToken);

    @Multipart
    @POST("payment/reg-purchases")
    Call<Object> registerInAppPurchases(@Part(value = "purchases") RequestBody body);

    @POST("magazine/removeIssueFromLibrary/{itemID}")
    Call<Object> removeIssueFromLibrary(@Path("itemID") String id);

    @POST("magazine/restoreItemToLibrary/{itemID}")
    Call<Object> restoreItemToLibrary(@Path("itemID") String id);

    @Multipart
    @POST("subscription/cancel")
    Call<Object> cancelSubscription(@Part(value = "subscription_ids") RequestBody body);

    @GET("subscription/")
    Call<ResponseSubscriptions> fetchSubscriptions();

    /**
     * All three values are caller-supplied strings, and Retrofit drops any one that is null from
     * the URL.
     */
    @GET("app/banners")
    Call<Banners> getBanner(@Query("app") String appId, @Query("device_type") String deviceType, @Query("size") String bannerSize);
}
