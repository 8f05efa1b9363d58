package com.jaltetix.interfaces;

/**
 * Told when the user's account information has loaded after a log-in.
 */
public interface UserInfoLoadListener {
    void onUserInfoComplete(String message);
}
