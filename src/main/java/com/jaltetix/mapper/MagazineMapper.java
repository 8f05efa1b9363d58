/*
 * Converts the server models from the jcsip package into the app's magazine objects by passing
 * each to a constructor, and unwraps full magazines back to plain ones. The full conversion sets
 * the purchase fields after construction, so the caller's values replace whatever the constructor
 * took from the server model. Every page is mapped in order. A null list, or a null pages field,
 * fails with NullPointerException in the loop.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper to build Magazine and MagazineMobileFull objects
 */

public class MagazineMapper {

    /**
     * Private so the class is not instantiated; only its static methods are used.
     */
    private MagazineMapper() {

    }

    /**
     * Keeps the input order; an empty input gives a new empty list.
     */
    public static List<Magazine> fromMagazineJCSIP(List<com.jaltetix.models.jcsip.Magazine> jcsipMagazines) {
        List<Magazine> magazines = new ArrayList<>();
        for (com.jaltetix.models.jcsip.Magazine jcsipMagazine : jcsipMagazines) {
            magazines.add(new Magazine(jcsipMagazine));
        }
        return magazines;
    }

    /**
     * Builds the magazine with its pages. The price, subscription status and packages the caller
     * already holds for the issue replace the magazine's own.
     */
    public static MagazineMobileFull fromMagazineJCSIPFull(com.jaltetix.models.jcsip.Magazine jcsipMagazine, double inAppPrice,
                                                           String subscriptionStatus, List<SubscriptionPackage> subscriptionPackages) {
        Magazine magazine = new Magazine(jcsipMagazine);
        magazine.setInAppPrice(inAppPrice);
        magazine.setSubscriptionStatus(subscriptionStatus);
        magazine.setIapSubscriptionPackages(subscriptionPackages);

        List<Page> pages = new ArrayList<>();
        for (com.jaltetix.models.jcsip.Page jcsipPage : jcsipMagazine.pages) {
            pages.add(new Page(jcsipPage));
        }

        MagazineMobileFull magazineMobileFull = new MagazineMobileFull();
        magazineMobileFull.setMagazine(magazine);
        magazineMobileFull.setPages(pages);
        return magazineMobileFull;
    }

    /**
     * Order follows the input; an entry whose getMagazine returns null adds a null element, which
     * ArrayList accepts.
     */
    public static List<Magazine> fromMagazineMobileFullList(List<MagazineMobileFull> magazineMobileFullList) {
        List<Magazine> magazines = new ArrayList<>();
        for (MagazineMobileFull magazineMobileFull : magazineMobileFullList) {
            magazines.add(magazineMobileFull.getMagazine());
        }
        return magazines;
    }
}
