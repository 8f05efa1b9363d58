package com.jaltetix.data.accountSettings;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/guest/reg: the account id of the new guest.
 */
public class CreateGuestAccountResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("account_id")
        private String accountID;

        public String getAccountID() {
            return accountID;
        }
    }
}
