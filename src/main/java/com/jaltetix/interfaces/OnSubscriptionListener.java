/*
 * Navigation callbacks: one carries a subscription offer's loader key, id, price, currency, trial
 * days, packages and orientation; the other passes only an id.
 */
package com.jaltetix.interfaces;

import android.support.annotation.NonNull;

import com.jaltetix.data.magazinedata.SubscriptionPackage;

import java.util.List;

public interface OnSubscriptionListener {

    void navigateFromSubscription(@NonNull String activeContentLoaderKey, @NonNull String id,
                                  double price, @NonNull String currency, int trial_days,
                                  @NonNull List<SubscriptionPackage> packages, @NonNull String orientation);
    void navigateFromReader(String id);
}
