/*
 * Holds the Response part of the login-secret reply: an integer status and a GetLoginSecStr
 * element. Both are optional, so when absent the status stays 0 and the element stays null.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;

@Element(name = "Response")
public class Response_LoginSecStr {
    @Element(name = "Status", required = false)
    private int status;

    @Element(name = "GetLoginSecStr", required = false)
    private LoginSecStr mLoginSecStr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LoginSecStr getLoginSecStr() {
        return mLoginSecStr;
    }

    public void setLoginSecStr(LoginSecStr loginSecStr) {
        mLoginSecStr = loginSecStr;
    }
}
