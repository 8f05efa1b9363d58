/*
 * Gson model of one magazine issue as returned by the server. Snake_case JSON keys are mapped onto
 * fields through SerializedName, and the issue's pages come as a list of Page entries. It carries
 * no logic; many of the same keys appear in MagazineMetadata and SetMagazine, some with other Java
 * types.
 */
package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;
import com.jaltetix.models.jcsip.explore.SubscriptionPackage;

import java.util.List;

public class Magazine {


    @SerializedName("img_base_url")
    public String imgBaseUrl;

    /**
     * Fields without SerializedName, such as these sizes and offsets, take their JSON key from the
     * field name under Gson's default naming. Renaming one changes the key it reads.
     */
    public int imgWz2;
    public int imgHz2;
    public int imgWz1;
    public int imgHz1;
    public int z1X;
    public int z1Y;

    public int z2X;
    public int z2Y;
    public int z2TileWidth;
    public int z2TileHeight;
    public String uid;
    public String id;
    public String title;
    public String description;
    @SerializedName("set_id")
    public String setID;
    @SerializedName("set_title")
    public String setTitle;
    public String volume;
    @SerializedName("account_id")
    public String accountID;
    @SerializedName("lang_id")
    public String langID;
    public String width;
    public String height;

    @SerializedName("preview_pages")
    public String previewPages;

    @SerializedName("page_count")
    public int pageCount;

    @SerializedName("cover_url")
    public String coverUrl;

    @SerializedName("cover_url_sr")
    public String coverUrlSR;

    @SerializedName("cover_url_mr")
    public String coverUrlMR;

    @SerializedName("cover_url_hr")
    public String coverUrlHR;

    @SerializedName("modify_date")
    public String modifyDate;

    /**
     * Read as a JSON number here; SetMagazine reads the same key as a String.
     */
    @SerializedName("modify_timestamp")
    public long modifyTimestamp;

    @SerializedName("current_timestamp")
    public long currentTimestamp;


    @SerializedName("short_url")
    public String shortUrl;
    @SerializedName("can_share")
    public boolean canShare;

    @SerializedName("iap_product_id")
    public String iapProductID;

    /**
     * Parsed as a double here, while MagazineMetadata and SetMagazine read iap_price as a String.
     */
    @SerializedName("iap_price")
    public double iapPrice;
    public List<Page> pages;
    @SerializedName("subscription_status")
    public String subscriptionStatus;
    @SerializedName("plain_text_url")
    public String plainTextUrl;
    public String labels;
    @SerializedName("iap_subscription_packages")
    public List<SubscriptionPackage> iapSubscriptionPackages;

    public double price;
    @SerializedName("page_transition_mode")
    public String pageTransitionMode;

    @SerializedName("layout_type")
    public String layoutType;

    public String privacy;

    /**
     * The JSON key is img_url_patterns even though the field is named hrUrl.
     */
    @SerializedName("img_url_patterns")
    public HrUrl hrUrl;
}
