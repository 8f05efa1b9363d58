package com.jaltetix.contentLoader.model;

import com.jaltetix.contentLoader.KeyGenerator;

/**
 * Describes one resource for the cache: the magazine it belongs to, its url and its cache key.
 */
public class ContentItemTaskModel {
    private String mMagazineId;
    private String mUrl;
    private String mHash;
    private boolean isSaveInCache;

    public ContentItemTaskModel(String magazineId, String hash, boolean isSaveInCache) {
        this(magazineId, null, hash, isSaveInCache);
    }

    public ContentItemTaskModel(String magazineId, String url, String hash, boolean isSaveInCache) {
        mMagazineId = magazineId;
        mUrl = url;
        mHash = hash;
        this.isSaveInCache = isSaveInCache;
    }

    /**
     * Sets the cache key from the url.
     */
    public void generateHash() {
        mHash = KeyGenerator.getHashForCacheManager(mUrl);
    }

    public String getMagazineId() {
        return mMagazineId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getHash() {
        return mHash;
    }
}
