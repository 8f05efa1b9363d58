package com.jaltetix.glide.utils.cache.naming;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a Glide key into a file name: the SHA-256 of the key, as 64 hex characters.
 */
public class SafeKeyGenerator {

    /**
     * Returns null when the key cannot be digested.
     */
    public String getSafeKey(Key key) {
        String safeKey = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(messageDigest);
            safeKey = Util.sha256BytesToHex(messageDigest.digest());
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return safeKey;
    }
}
