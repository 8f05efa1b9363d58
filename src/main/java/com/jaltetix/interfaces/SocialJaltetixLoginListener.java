/*
 * Receives a social login's service name, id and user name, or a Facebook login error message.
 */
package com.jaltetix.interfaces;

public interface SocialJaltetixLoginListener {
    void socialLogin(String serviceName, String id, String username);
    void onFacebookLoginError(String errMessage);
}
