package com.jaltetix.data.accountSettings;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The secure string a login is sent with, from the GetLoginSecStr element or from the data of the
 * access token answer.
 */
@Root(name = "GetLoginSecStr", strict = false)
public class LoginSecStr {

    @Element(name = "secStr", required = false)
    @SerializedName("secure_string")
    public String secureString;
}
