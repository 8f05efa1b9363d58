package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;

/**
 * class for parsing one subscription of the user.
 */
public class Subscription {
    @SerializedName("subscription_id")
    public String subscriptionID;
    @SerializedName("set_id")
    public String setID;
    @SerializedName("product_id")
    public String productID;
    /**
     * 1 when the subscription has expired, 0 while it runs.
     */
    @SerializedName("is_expired")
    public int isExpired;
}
