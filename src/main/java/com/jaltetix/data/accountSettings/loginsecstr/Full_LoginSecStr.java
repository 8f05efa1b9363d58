package com.jaltetix.data.accountSettings.loginsecstr;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The field shares its type's name. Inside the methods, the bare name Response refers to the
 * field.
 */
@Root(name = "envelope", strict = false)
public class Full_LoginSecStr {
    @Element(name = "Response", required = false)
    private Response Response;

    public Response getResponse() {
        return Response;
    }

    public void setResponse(Response response) {
        Response = response;
    }
}
