/*
 * Builds, on first use, the single Retrofit client for the mobile v1 endpoints in JCSIPEndpoints
 * and hands that same instance to every later caller. Requests go through a shared OkHttp client
 * with token, cookie, version-check and logging interceptors. A lenient Gson parses the JSON
 * replies and sends Page values to PageDeserializer.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.google.gson.GsonBuilder;
import com.jaltetix.constants.Paths;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.AddCookiesInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.JWTInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.VersionCheckInterceptor;
import com.jaltetix.models.jcsip.Page;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JCSIPApi {
    /**
     * Cached proxy, null until the first getJcsipEndpoints call builds it.
     */
    private static JCSIPEndpoints jcsipEndpoints;

    public static JCSIPEndpoints getJcsipEndpoints() {
        if (jcsipEndpoints == null) {
            // OkHttp runs application interceptors in the order they are added, so the JWT, cookie
            // and version interceptors change the request before the logger sees it. The client
            // waits up to 60 seconds to connect and up to 60 seconds between reads.
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new JWTInterceptor())
                    .addInterceptor(new AddCookiesInterceptor())
                    .addInterceptor(new VersionCheckInterceptor())
                    // Request lines only, so tokens and passwords stay out of the log
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .build();

            // Lenient parsing accepts JSON that strict Gson would reject, such as unquoted names.
            // Any Page anywhere in a response is parsed by PageDeserializer.
            final Converter.Factory converterFactory =
                    GsonConverterFactory.create(
                            new GsonBuilder()
                                    .setLenient()
                                    .registerTypeAdapter(Page.class, new PageDeserializer())
                                    .create()
                    );

            // Endpoint paths such as magazine/list are relative and resolve under this base URL,
            // whose trailing slash Retrofit requires.
            jcsipEndpoints = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Paths.onHost("https://www.publisher.example/jcsip/mobile/v1/"))
                    .addConverterFactory(converterFactory)
                    .build()
                    .create(JCSIPEndpoints.class);
        }

        return jcsipEndpoints;
    }
}
