package com.jaltetix.utils;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;

/**
 * JSON Web Tokens for the guest account.
 */
public class JwtUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int BASE64_URL = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    /**
     * Wraps the guest account id as the "accountId" claim of an unsecured token (alg "none"): the
     * app holds no signing key, so the signature part is empty.
     */
    public static String wrap(String accountId) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("accountId", accountId);
        return encode(header) + "." + encode(claims) + ".";
    }

    private static String encode(JsonObject part) {
        return Base64.encodeToString(part.toString().getBytes(UTF_8), BASE64_URL);
    }
}
