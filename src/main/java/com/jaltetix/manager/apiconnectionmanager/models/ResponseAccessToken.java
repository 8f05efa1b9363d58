package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.data.accountSettings.LoginSecStr;

/**
 * Answer of user/authToken: the secure string the login is sent with.
 */
public class ResponseAccessToken {
    public LoginSecStr data;
}
