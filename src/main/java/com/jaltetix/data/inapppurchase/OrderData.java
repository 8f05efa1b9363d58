/*
 * Collects a purchase's order fields through setters only, for Gson to write under the snake_case
 * keys given by each @SerializedName; nothing here reads them back.
 */
package com.jaltetix.data.inapppurchase;

import com.google.gson.annotations.SerializedName;

/**
 * Order part of a purchase sent to the server. Fields left unset are left out of the JSON.
 */
public class OrderData {

    /**
     * The JSON key comes from the annotation, so renaming the Java field leaves the wire format
     * unchanged.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("purchase_token")
    private String purchaseToken;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("purchase_time")
    private String purchaseTime;

    @SerializedName("currency")
    private String currency;

    /**
     * Boxed so that an amount never set stays null, where a primitive double would go out as 0.0.
     */
    @SerializedName("purchased_amount")
    private Double purchasedAmount;

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(final String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseTime(final String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setPurchasedAmount(final Double purchasedAmount) {
        this.purchasedAmount = purchasedAmount;
    }
}
