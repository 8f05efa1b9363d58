/*
 * Mutable holder for one in-app product's store details, all kept as strings. Its helpers turn a
 * price string into display text by dropping the first three characters and appending a currency
 * symbol.
 */
package com.jaltetix.utils.billing;

import java.util.Currency;

public final class InAppProductData {

    private String mPrice;
    private String mProductID;
    private String mType = "inapp";
    private String mTitle;
    private String mDescription;
    private String mPriceCurrencyCode;
    private String mPriceAmountMicroUnit;

    public InAppProductData() {
    }

    public InAppProductData(String productID, String price) {
        mProductID = productID;
        mPrice = price;
    }

    public InAppProductData(String productID, String price, String title,
                            String type, String description, String priceCurrencyCode,
                            String priceAmountMicroUnit) {
        mPrice = price;
        mProductID = productID;

        // Taken as given, so passing null here replaces the "inapp" default that the other
        // constructors keep.
        mType = type;
        mPriceAmountMicroUnit = priceAmountMicroUnit;
        mTitle = title;
        mDescription = description;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getProductID() {
        return mProductID;
    }

    public void setProductID(String productID) {
        mProductID = productID;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceAmountMicroUnit() {
        return mPriceAmountMicroUnit;
    }

    public void setPriceAmountMicroUnit(String priceAmountMicroUnit) {
        this.mPriceAmountMicroUnit = priceAmountMicroUnit;
    }

    public String getFormattedPrice() {
        // A null price gives null; otherwise mPriceCurrencyCode must be a valid ISO 4217 code,
        // because Currency.getInstance throws on an unknown or null code.
        if (mPrice == null) {
            return null;
        } else {
            // Example: "USD9.99" with code "USD" gives "9.99 $" in a US locale, since the symbol
            // follows the default locale. A price shorter than three characters throws
            // StringIndexOutOfBoundsException.
            return mPrice.substring(3) + " " + Currency.getInstance(mPriceCurrencyCode).getSymbol();
        }
    }

    public String getFormattedPrice(String price) {
        // Same formatting for a caller-supplied price with this product's currency code; unlike
        // the no-argument form, a null price throws.
        return price.substring(3) + " " + Currency.getInstance(mPriceCurrencyCode).getSymbol();
    }

    public String getFormattedPrice(String price, String currencyCode) {
        // Reads only its arguments, so it formats any price and code pair regardless of this
        // object's fields.
        return price.substring(3) + " " + Currency.getInstance(currencyCode).getSymbol();
    }

}
