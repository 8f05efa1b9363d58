package com.jaltetix.utils;

import retrofit2.Response;

/**
 * Judges Retrofit responses before their bodies are read.
 */
public class HttpValidator {

    /**
     * A 2xx response with a body.
     */
    public static boolean validateResponse(Response<?> response) {
        return response != null && response.isSuccessful() && response.body() != null;
    }

    /**
     * A 2xx response, with or without a body (204 No Content passes).
     */
    public static boolean validateNoContentResponse(Response<?> response) {
        return response != null && response.isSuccessful();
    }
}
