/*
 * Copies subscription packages from the explore model, field by field, into the app's own package
 * type, with one new object per input entry in the same order.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.magazinedata.SubscriptionPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper to build SubscriptionPackage objects
 */

public class SubscriptionPackageMapper {

    private SubscriptionPackageMapper() {

    }

    /**
     * Gives an ArrayList, as Magazine.getIapSubscriptionPackages expects. A magazine without
     * packages (null) gives an empty list.
     */
    public static List<SubscriptionPackage> fromSubscriptionPackageJCSIP(List<com.jaltetix.models.jcsip.explore.SubscriptionPackage> packages) {
        List<SubscriptionPackage> subscriptionPackages = new ArrayList<>();
        // Skipping the loop for null keeps the result non-null, so callers can iterate it without
        // a check.
        if (packages != null) {
            for (com.jaltetix.models.jcsip.explore.SubscriptionPackage jcsipPackage : packages) {
                // The server's price goes to subscriptionPrice and productID goes to productId.
                // This method neither checks nor converts any value.
                SubscriptionPackage subscriptionPackage = new SubscriptionPackage();
                subscriptionPackage.setId(jcsipPackage.id);
                subscriptionPackage.setName(jcsipPackage.name);
                subscriptionPackage.setCycle(jcsipPackage.cycle);
                subscriptionPackage.setSubscriptionPrice(jcsipPackage.price);
                subscriptionPackage.setProductId(jcsipPackage.productID);
                subscriptionPackages.add(subscriptionPackage);
            }
        }
        return subscriptionPackages;
    }
}
