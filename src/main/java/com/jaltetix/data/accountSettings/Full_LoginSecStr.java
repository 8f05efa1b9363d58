/*
 * Root of an XML envelope whose optional Response element is read into a Response_LoginSecStr;
 * unknown elements are ignored, and the field stays null if Response is missing.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_LoginSecStr {
    @Element(name = "Response", required = false)
    private Response_LoginSecStr response;

    public Response_LoginSecStr getResponse() {
        return response;
    }

    public void setResponse(Response_LoginSecStr response) {
        this.response = response;
    }
}
