package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of an account request (create account, forgot or change password): whether it
 * succeeded, and the server's message when it did not.
 */
@Root(strict = false)
public class Status {

    @Element(required = false)
    private boolean success;

    @Element(required = false)
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
