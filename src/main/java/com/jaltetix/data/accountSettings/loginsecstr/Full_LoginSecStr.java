package com.jaltetix.data.accountSettings.loginsecstr;

import com.jaltetix.data.accountSettings.Response_LoginSecStr;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The field is named after its element. Inside the methods, the bare name Response refers to the
 * field.
 */
@Root(name = "envelope", strict = false)
public class Full_LoginSecStr {
    @Element(name = "Response", required = false)
    private Response_LoginSecStr Response;

    public Response_LoginSecStr getResponse() {
        return Response;
    }

    public void setResponse(Response_LoginSecStr response) {
        Response = response;
    }
}
