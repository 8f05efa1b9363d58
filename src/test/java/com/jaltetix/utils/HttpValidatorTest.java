package com.jaltetix.utils;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Response;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpValidatorTest {

    @Test
    public void aResponseIsValidOnlyWhenSuccessfulAndWithABodyUnlessNoContentIsExpected() {
        Response<String> withBody = Response.success("{}");
        Response<Object> noContent = Response.success(null, new okhttp3.Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(204).message("No Content").build());
        Response<Object> error = Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "down"));

        assertTrue(HttpValidator.validateResponse(withBody));
        assertFalse(HttpValidator.validateResponse(noContent));
        assertFalse(HttpValidator.validateResponse(error));
        assertFalse(HttpValidator.validateResponse(null));

        assertTrue(HttpValidator.validateNoContentResponse(noContent));
        assertFalse(HttpValidator.validateNoContentResponse(error));
        assertFalse(HttpValidator.validateNoContentResponse(null));
    }
}
