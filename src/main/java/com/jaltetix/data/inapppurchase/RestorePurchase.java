package com.jaltetix.data.inapppurchase;

/**
 * Answer of payment/purchase/restore. Only its success is checked, so it maps no field.
 */
public class RestorePurchase {
}
