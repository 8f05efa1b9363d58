/*
 * Gson model for the lighter per-issue data shown in content lists. It maps snake_case keys
 * through SerializedName onto public fields and has no logic. It shares many keys with Magazine
 * but holds no page list or image tile sizes.
 */
package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;
import com.jaltetix.models.jcsip.explore.SubscriptionPackage;

import java.util.List;

/**
 * class for parsing info  of Magazine to show in content list.
 */

public class MagazineMetadata {
    public String id;
    public String uid;
    public String volume;
    public String name;
    public String width;
    public String height;
    @SerializedName("subscription_status")
    public String subscriptionStatus;
    /**
     * Read as an int from JSON; SetMagazine reads the same key the same way.
     */
    @SerializedName("is_latest_issue")
    public int isLatestIssue;
    public String category;
    public String description;
    public String title;
    @SerializedName("short_url")
    public String shortUrl;
    @SerializedName("modify_timestamp")
    public long modifyTimestamp;
    @SerializedName("modify_date")
    public String modifyDate;
    @SerializedName("set_title")
    public String setTitle;
    @SerializedName("lang_id")
    public String langID;
    @SerializedName("set_id")
    public String setID;
    @SerializedName("account_id")
    public String accountID;
    @SerializedName("iap_product_id")
    public String iapProductID;
    @SerializedName("iap_subscription_packages")
    public List<SubscriptionPackage> iapSubscriptionPackages;
    /**
     * Kept as a String here, unlike the double in Magazine, so any numeric parsing falls to the
     * caller.
     */
    @SerializedName("iap_price")
    public String iapPrice;
    /**
     * The three cover URLs use the same sr, mr and hr keys as Magazine, but with lowercase
     * field-name suffixes.
     */
    @SerializedName("cover_url_sr")
    public String coverUrlSr;
    @SerializedName("cover_url_mr")
    public String coverUrlMr;
    @SerializedName("cover_url_hr")
    public String coverUrlHr;
    @SerializedName("page_count")
    public int pageCount;
    @SerializedName("layout_type")
    public String layoutType;
    public String privacy;
}
