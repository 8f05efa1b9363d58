/*
 * Holds one purchasable product as shown to the user: product id, numeric price and its formatted
 * text, a single-issue flag and a package id. The display name comes either straight from
 * setSingleIssueName or from setNameFromCycle, which turns a billing-cycle key into a localized
 * string from Resources.
 */
package com.jaltetix.data.inapppurchase;

import android.content.res.Resources;

import com.jaltetix.R;

public class SubscriptionItem {

    /**
     * These keys are matched exactly, case included, against pCycle in getWrapedName.
     */
    private static final String KEY_1_YEAR = "1year";
    private static final String KEY_6_MONTHS = "6months";
    private static final String KEY_3_MONTHS = "3months";
    private static final String KEY_2_MONTHS = "2months";
    private static final String KEY_1_MONTH = "1month";
    private static final String KEY_7_DAYS = "7days";

    private String productId;
    private String name;
    private String priceWithSymbol;
    private double price;
    private boolean isSingleIssue;
    private String mIapSubscriptionPackageId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(final double pPrice) {
        price = pPrice;
    }

    public void setPriceWithSymbol(final String pPriceWithSymbol) {
        priceWithSymbol = pPriceWithSymbol;
    }

    public String getPriceWithSymbol() {
        return priceWithSymbol;
    }

    public String getName() {
        return name;
    }

    public void setSingleIssueName(final String pName) {
        name = pName;
    }

    /**
     * Overwrites any name set earlier, including one from setSingleIssueName, so whichever setter
     * runs last wins.
     */
    public void setNameFromCycle(Resources pResources, String pCycle) {
        name = getWrapedName(pResources, pCycle);
    }

    /**
     * Example: "6months" returns the cycle_6months string, while an unknown key such as "12months"
     * or "1Year" falls to default and yields an empty name, not null. A null pCycle throws
     * NullPointerException, since a switch on a String calls its hashCode.
     */
    private String getWrapedName(Resources pResources, String pCycle) {
        switch (pCycle) {
            case KEY_1_YEAR:
                return pResources.getString(R.string.cycle_1year);
            case KEY_6_MONTHS:
                return pResources.getString(R.string.cycle_6months);
            case KEY_3_MONTHS:
                return pResources.getString(R.string.cycle_3months);
            case KEY_2_MONTHS:
                return pResources.getString(R.string.cycle_2months);
            case KEY_1_MONTH:
                return pResources.getString(R.string.cycle_1month);
            case KEY_7_DAYS:
                return pResources.getString(R.string.cycle_7days);
            default:
                return "";
        }
    }

    public boolean isSingleIssue() {
        return isSingleIssue;
    }

    public void setSingleIssue(boolean mIsSingleIssue) {
        this.isSingleIssue = mIsSingleIssue;
    }

    public String getIapSubscriptionPackageId() {
        return mIapSubscriptionPackageId;
    }

    public void setIapSubscriptionPackageId(final String mIapSubscriptionPackageId) {
        this.mIapSubscriptionPackageId = mIapSubscriptionPackageId;
    }
}
