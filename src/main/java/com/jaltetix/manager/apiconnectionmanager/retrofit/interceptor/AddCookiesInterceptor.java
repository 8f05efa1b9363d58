package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.content.res.Resources;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * interceptor responsible for adding header.
 */
public class AddCookiesInterceptor implements Interceptor {

    private static final String HEADER_COOKIE = "Cookie";
    private static final String HEADER_CUSTOM_APP_ID = "Custom-App-ID";
    private static final String HEADER_APP_TYPE = "appType";
    private static final String HEADER_JALTETIX_ANDROID_APP = "Jaltetix Android App";
    private static final String HEADER_APP_VERSION = "j-app-version";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Must be the same key ReceivedCookiesInterceptor stores under, or no session cookie is
        // ever sent back.
        Set<String> preferences = SharedPreferenceUtils.loadStringSet("COOKIES");
        // Each stored cookie goes out as its own Cookie header through addHeader, so none replaces
        // another. An empty set adds no Cookie header.
        for (String cookie : preferences) {
            builder.addHeader(HEADER_COOKIE, cookie);
        }

        // These app headers are set on every request, whether or not cookies were found.
        Resources resource = JaltetixApplication.getContext().getResources();
        String appId = resource.getString(R.string.app_id);
        String versionNumber = resource.getString(R.string.app_version_number);

        // If you use  `.header`, it will remove all headers with the same name and put the new one to the request.
        // If you use `.addHeader` it will just add another one header.
        builder.header(HEADER_CUSTOM_APP_ID, appId)
                .header(HEADER_APP_TYPE, HEADER_JALTETIX_ANDROID_APP)
        .header(HEADER_APP_VERSION, versionNumber);

        return chain.proceed(builder.build());
    }
}
