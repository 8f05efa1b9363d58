package com.jaltetix.data.accountSettings;

/**
 * Answer of user/guest/bind, sent as a bare JSON string. A value without a constant here reads as
 * null.
 */
public enum BindGuestAccountResponse {
    OK
}
