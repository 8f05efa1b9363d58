/*
 * Adds a JWT header to outgoing requests only for guest sessions. When no user is logged in and a
 * guest user exists in shared preferences, the stored account-id token is attached; otherwise the
 * request passes on unchanged.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.text.TextUtils;

import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor responsible to attach JWT for guest users
 */

public class JWTInterceptor implements Interceptor {

    public static final String JWT = "JWT";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (needToSendJWT()) {
            String accountIdJwt = SharedPreferenceUtils.getAccountIdJWT();
            if (!TextUtils.isEmpty(accountIdJwt)) {
                // header replaces any JWT header already on the request rather than adding a
                // second one. An empty or null token is skipped by the check above.
                builder.header(JWT, accountIdJwt);
            }
        }
        return chain.proceed(builder.build());
    }

    private boolean needToSendJWT() {
      return userNotLoggedIn() && SharedPreferenceUtils.isExistsGuestUser();
    }

    private boolean userNotLoggedIn() {
        return !SharedPreferenceUtils.isUserLoggedIn();
    }
}
