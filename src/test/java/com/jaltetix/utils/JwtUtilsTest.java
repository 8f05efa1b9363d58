package com.jaltetix.utils;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JwtUtilsTest {

    @Test
    public void wrapsTheAccountIdAsTheClaimOfAnUnsignedToken() {
        String[] parts = JwtUtils.wrap("guest-\"42\"").split("\\.", -1);

        assertEquals(3, parts.length);
        assertEquals("none", decode(parts[0]).get("alg").getAsString());
        assertEquals("guest-\"42\"", decode(parts[1]).get("accountId").getAsString());
        assertEquals("", parts[2]);
    }

    private static JsonObject decode(String part) {
        byte[] json = Base64.decode(part, Base64.URL_SAFE | Base64.NO_PADDING);
        return new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
