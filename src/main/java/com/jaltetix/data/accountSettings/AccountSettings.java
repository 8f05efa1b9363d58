package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of a login, by e-mail or through a social network. Error 0 means the login succeeded;
 * otherwise msg tells why it failed.
 */
@Root(strict = false)
public class AccountSettings {

    @Element(required = false)
    private int error;

    @Element(required = false)
    private String msg;

    @Element(required = false)
    private String userFullName;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserFullName() {
        return userFullName;
    }
}
