package com.jaltetix.contentLoader;

import com.jaltetix.utils.Encryption;

/**
 * Cache keys of resource urls: 32 lower-case hex characters, as DiskLruCache accepts them. The
 * downloader and the cache manager derive the same key from a url, so the reader finds what the
 * downloader stored.
 */
public final class KeyGenerator {

    private KeyGenerator() {
    }

    static String getHashForDownloader(String url) {
        return getHashForCacheManager(url);
    }

    public static String getHashForCacheManager(String url) {
        return Encryption.md5(url);
    }
}
