/*
 * Holds the eleven values that describe one in-app purchase as an immutable object. Every field is
 * final and is set once by the private constructor, which is reached only through the static
 * getInstance factory. The getters return the values unchanged. Purchase time is kept as a string,
 * while purchase state and auto-renew are plain ints passed through without checks.
 */
package com.jaltetix.data;

public class RegInAppRequestModel {

    private final String mItemId;
    private final String mProductType;
    private final String mSubscriptionPackageId;
    private final String mOrderId;
    private final String mPackageName;
    private final String mProductId;
    private final String mPurchaseTime;
    private final int mPurchaseState;
    private final String mPurchaseToken;
    private final int mAutoRenewable;
    private final String mCurrencyFormat;

    /**
     * Passes its arguments to the constructor in the same order; because most parameters are
     * Strings, swapping two of them, such as orderId and packageName, still compiles but stores
     * each value in the other's field.
     */
    public static RegInAppRequestModel getInstance(String itemId, String productType, String subscriptionPackageId, String orderId, String packageName, String productId, String purchaseTime, int purchaseState, String purchaseToken, int autoRenewable, String currencyFormat) {
        return new RegInAppRequestModel(itemId, productType, subscriptionPackageId, orderId, packageName, productId, purchaseTime, purchaseState, purchaseToken, autoRenewable, currencyFormat);
    }


    /**
     * No argument is checked, so null strings are stored as given.
     */
    private RegInAppRequestModel(String itemId, String productType, String subscriptionPackageId, String orderId, String packageName, String productId, String purchaseTime, int purchaseState, String purchaseToken, int autoRenewable, String currencyFormat) {
        mItemId = itemId;
        mProductType = productType;
        mSubscriptionPackageId = subscriptionPackageId;
        mOrderId = orderId;
        mPackageName = packageName;
        mProductId = productId;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
        mPurchaseToken = purchaseToken;
        mAutoRenewable = autoRenewable;
        mCurrencyFormat = currencyFormat;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getSubscriptionPackageId() {
        return mSubscriptionPackageId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getAutoRenewable() {
        return mAutoRenewable;
    }

    public String getCurrencyFormat() {
        return mCurrencyFormat;
    }
}
