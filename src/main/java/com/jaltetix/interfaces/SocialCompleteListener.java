/*
 * Reports whether a social action succeeded, or failed with an error message.
 */
package com.jaltetix.interfaces;

public interface SocialCompleteListener {
    void onSocialSuccess();

    void onSocialFail(String error);
}
