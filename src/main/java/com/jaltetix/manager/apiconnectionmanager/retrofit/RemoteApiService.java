/*
 * Wraps one RFRemoteApi client per instance. The constructor builds an OkHttp client with logging,
 * cookie and version interceptors, picks a response converter by number, and binds the interface
 * to the given base URL. Callers construct the service and then fetch the client through getApi;
 * the instance keeps no other state.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.google.gson.GsonBuilder;
import com.jaltetix.constants.Paths;
import com.jaltetix.manager.apiconnectionmanager.retrofit.converter.StringConverterFactory;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.AddCookiesInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.ReceivedCookiesInterceptor;
import com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor.VersionCheckInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RemoteApiService {
    RFRemoteApi remoteApi;
    OkHttpClient client;


    public RemoteApiService(String baseUrl, int converterType) {

        // remoteApi is null at this point in every new instance, so each service builds its own
        // OkHttp client.
        if (remoteApi == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Request lines only, so passwords in form bodies stay out of the log
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Interceptors run in the order they are added, so the logger sees each request before
            // the cookie and version interceptors act on it.
            client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(new AddCookiesInterceptor())
                    .addInterceptor(new ReceivedCookiesInterceptor())
                    .addInterceptor(new VersionCheckInterceptor())
                    .build();
        }
        // 1: JSON, 2: XML, 3: plain string responses
        if (converterType == 2
                || converterType == 1
                || converterType == 3) {

            switch (converterType) {
                case 1:
                    Converter.Factory converter = GsonConverterFactory.create(new GsonBuilder().setLenient().create());
                    remoteApi = getRetrofit(client, baseUrl, converter);
                    break;

                case 2:
                    // Non-strict SimpleXml skips XML elements and attributes that have no matching
                    // field instead of failing.
                    Converter.Factory simpleXmlConverter = SimpleXmlConverterFactory.createNonStrict();
                    remoteApi = getRetrofit(client, baseUrl, simpleXmlConverter);
                    break;

                case 3:
                    Converter.Factory stringConverter = new StringConverterFactory();
                    remoteApi = getRetrofit(client, baseUrl, stringConverter);
                    break;

                default:
                    break;
            }


        }

    }

    public RFRemoteApi getApi() {
        return remoteApi;
    }

    /**
     * Builds a fresh Retrofit around the instance's client and returns its proxy implementing
     * RFRemoteApi.
     */
    private RFRemoteApi getRetrofit(OkHttpClient client, String baseUrl, Converter.Factory converterFactory) {

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Paths.onHost(baseUrl))
                .addConverterFactory(converterFactory)
                .build();

        return retrofit.create(RFRemoteApi.class);
    }
}
