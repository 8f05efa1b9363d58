package com.jaltetix.factory;

import com.jaltetix.manager.apiconnectionmanager.retrofit.RemoteApiService;

/**
 * Makes the Retrofit service for a base URL and a converter type (1 JSON, 2 XML, 3 plain text).
 */
public class Factory {

    public static RemoteApiService getRemoteApiService(String baseUrl, int converterType) {
        return new RemoteApiService(baseUrl, converterType);
    }
}
