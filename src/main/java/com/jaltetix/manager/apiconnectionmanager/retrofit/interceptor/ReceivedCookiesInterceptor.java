/*
 * Passes each request on first, then reads the response's Set-Cookie headers and persists the
 * matching session cookies under the "COOKIES" preference key. AddCookiesInterceptor reads that
 * same key to send cookies on later requests. The response itself is returned untouched.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.util.Log;

import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * interceptor to receiving cookies from server
 */

public class ReceivedCookiesInterceptor implements Interceptor {
    final String HEADER_SET_COOKIE = "Set-Cookie";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        Log.i(" original", "  " + originalResponse);
        if (!originalResponse.headers(HEADER_SET_COOKIE).isEmpty()) {
            // Collected into a set so identical Set-Cookie values in one response are stored once.
            // A response with no Set-Cookie header never reaches storeCookies.
            HashSet<String> cookies = new HashSet<>();

            for (String header : originalResponse.headers(HEADER_SET_COOKIE)) {
                // Only session cookies are kept. If none match, the stored cookies are left as
                // they are.
                if (header.contains("PHP_JALTETIX_SESSION")) {
                    cookies.add(header);
                }
            }
            if (!cookies.isEmpty()) {
                SharedPreferenceUtils.storeCookies("COOKIES", cookies);
            }
        }
        return originalResponse;
    }
}
