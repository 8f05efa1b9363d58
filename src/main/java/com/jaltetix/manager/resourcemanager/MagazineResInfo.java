/*
 * Holds three sets of ids in one process-wide instance: ids on this device, bought ids and
 * subscription ids. Callers read the live sets through the getters. They grow them through the set
 * and add methods, which merge into the existing set rather than replacing it.
 */
package com.jaltetix.manager.resourcemanager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MagazineResInfo {
    private static MagazineResInfo magazineResInfo;
    private Set<String> onThisDeviceIds = new HashSet<>();
    /**
     * Backed by a ConcurrentHashMap so adds and clears from different threads do not corrupt the
     * set. onThisDeviceIds above is a plain HashSet with no such backing.
     */
    private Set<String> mBoughtIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private Set<String> mSubscriptionSetIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static synchronized MagazineResInfo getInstance() {
        if (magazineResInfo == null) {
            magazineResInfo = new MagazineResInfo();
        }
        return magazineResInfo;
    }

    private MagazineResInfo() {
    }

    public Set<String> getOnThisDeviceIds() {
        return onThisDeviceIds;
    }

    public void setOnThisDeviceIds(Set<String> onThisDeviceIds) {
        this.onThisDeviceIds.addAll(onThisDeviceIds);
    }

    public Set<String> getBoughtIds() {
        return mBoughtIds;
    }

    public void setBoughtIds(Set<String> mBoughtIds) {
        // Merges rather than replaces: calling with {"a"} after {"b"} leaves {"a","b"}.
        this.mBoughtIds.addAll(mBoughtIds);
    }

    public void addBoughtIds(final String currentId) {
        mBoughtIds.add(currentId);
    }

    public Set<String> getSubscriptionIds() {
        return mSubscriptionSetIds;
    }

    public void setSubscriptionSetIds(Set<String> mSubscriptionSetIds) {
        this.mSubscriptionSetIds.addAll(mSubscriptionSetIds);
    }

    public void addSubscriptionSetId(final String currentId) {
        mSubscriptionSetIds.add(currentId);
    }

    private void clearSubscriptionSetIds() {
        this.mSubscriptionSetIds.clear();
    }

    private void clearBoughtIds() {
        mBoughtIds.clear();
    }

    /**
     * Clears bought and subscription ids only; on-device ids are kept.
     */
    public void clearIds() {
        clearBoughtIds();
        clearSubscriptionSetIds();
    }
}
