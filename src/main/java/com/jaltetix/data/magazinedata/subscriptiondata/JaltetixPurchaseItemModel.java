package com.jaltetix.data.magazinedata.subscriptiondata;

/**
 * What was bought, as the server is told: the item id (a magazine or a set), its product type,
 * the amount paid and its currency.
 */
public class JaltetixPurchaseItemModel {

    private String itemId;
    private String productType;
    private Double purchaseAmount;
    private String currency;

    public JaltetixPurchaseItemModel() {
    }

    public JaltetixPurchaseItemModel(String itemId, String productType, Double purchaseAmount, String currency) {
        this.itemId = itemId;
        this.productType = productType;
        this.purchaseAmount = purchaseAmount;
        this.currency = currency;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProductType() {
        return productType;
    }

    public Double getPurchaseAmount() {
        return purchaseAmount;
    }

    public String getCurrency() {
        return currency;
    }
}
