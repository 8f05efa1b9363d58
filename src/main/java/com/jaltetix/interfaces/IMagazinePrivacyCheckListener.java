package com.jaltetix.interfaces;

/**
 * Checks access to a password protected magazine and reports the outcome to the callback.
 */
public interface IMagazinePrivacyCheckListener {
    void checkMagazinePrivacy(IPrivateMagazineResultListener callback, String magazineID);
}
