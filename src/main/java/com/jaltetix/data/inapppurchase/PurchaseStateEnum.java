package com.jaltetix.data.inapppurchase;

/**
 * States of a Google Play purchase, in the order of their codes: the ordinal is the purchase state
 * that Purchase.getPurchaseState returns.
 */
public enum PurchaseStateEnum {
    PURCHASED, CANCELED, REFUNDED
}
