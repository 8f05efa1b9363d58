/*
 * Gson model for one issue entry in a set response, mapping snake_case JSON keys onto public
 * fields with no logic. It adds an education field not present in Magazine or MagazineMetadata.
 */
package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;
import com.jaltetix.models.jcsip.explore.SubscriptionPackage;

import java.util.List;

/**
 * class for parsing JCSIP request of set.
 */

public class SetMagazine {
    public String id;
    @SerializedName("set_id")
    public String setID;
    @SerializedName("set_title")
    public String setTitle;
    /**
     * lang_id lands in languageID here, whereas Magazine and MagazineMetadata name it langID.
     */
    @SerializedName("lang_id")
    public String languageID;
    public String name;
    public String width;
    public String height;
    @SerializedName("page_count")
    public int pageCount;
    @SerializedName("layout_type")
    public String layoutType;
    @SerializedName("subscription_status")
    public String subscriptionStatus;
    @SerializedName("is_latest_issue")
    public int isLatestIssue;
    public String description;
    public String title;
    public String volume;
    @SerializedName("account_id")
    public String accountID;
    public String uid;
    @SerializedName("short_url")
    public String shortUrl;
    @SerializedName("modify_date")
    public String modifyDate;
    /**
     * Parsed as a String here, while Magazine and MagazineMetadata read modify_timestamp as a
     * long.
     */
    @SerializedName("modify_timestamp")
    public String modifyTimestamp;
    @SerializedName("cover_url_sr")
    public String coverUrlSr;
    @SerializedName("cover_url_mr")
    public String coverUrlMr;
    @SerializedName("cover_url_hr")
    public String coverUrlHr;
    @SerializedName("iap_product_id")
    public String iapProductID;
    @SerializedName("iap_price")
    public String iapPrice;
    @SerializedName("iap_subscription_packages")
    public List<SubscriptionPackage> iapSubscriptionPackages;

    public String privacy;

    /**
     * No SerializedName, so the key matches the field name under Gson's default naming.
     */
    public String education;
}
