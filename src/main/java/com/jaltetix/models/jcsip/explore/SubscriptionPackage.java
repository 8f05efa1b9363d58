package com.jaltetix.models.jcsip.explore;

import com.google.gson.annotations.SerializedName;

/**
 * One subscription package offered for a magazine's set.
 */
public class SubscriptionPackage {
    public String id;
    public String name;
    public String cycle;
    public double price;
    @SerializedName("iap_product_id")
    public String productID;
}
