/*
 * Gson data holder for an in-app purchase registration. Each field maps to a snake_case JSON key
 * through @SerializedName, so renaming a Java field leaves the wire format unchanged. The getters
 * and setters only store and return values.
 */
package com.jaltetix.data.inapppurchase;

import com.google.gson.annotations.SerializedName;

public class RegInAppPurchase {

    @SerializedName("item_id")
    private String itemId;

    /**
     * Gson builds an OrderData from the nested JSON object under order_data, or leaves this null
     * when the key is absent.
     */
    @SerializedName("order_data")
    private OrderData orderData;

    @SerializedName("item_type")
    private String itemType;

    @SerializedName("sandbox")
    private String sandbox;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public void setOrderData(final OrderData orderData) {
        this.orderData = orderData;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(final String itemType) {
        this.itemType = itemType;
    }

    public String getSandbox() {
        return sandbox;
    }

    public void setSandbox(final String sandbox) {
        this.sandbox = sandbox;
    }
}
