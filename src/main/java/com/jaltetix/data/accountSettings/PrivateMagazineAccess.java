/*
 * Nested Gson model that follows the JSON from the response object to check_magazine_password to
 * access; any level missing from the JSON reads as null, so each getter in the chain can return
 * null.
 */
package com.jaltetix.data.accountSettings;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of magazine/access/check: access is "1" when the password opens the magazine.
 */
public class PrivateMagazineAccess {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @SerializedName("check_magazine_password")
        private CheckMagazinePassword checkMagazinePassword;

        public CheckMagazinePassword getCheckMagazinePassword() {
            return checkMagazinePassword;
        }
    }

    public static class CheckMagazinePassword {

        private String access;

        public String getAccess() {
            return access;
        }
    }
}
