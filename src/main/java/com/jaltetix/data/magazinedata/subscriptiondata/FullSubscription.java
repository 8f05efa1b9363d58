/*
 * Maps an envelope element's optional Response child. It has no setter, so the field is filled
 * only by XML parsing.
 */
package com.jaltetix.data.magazinedata.subscriptiondata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class FullSubscription {

    @Element(name = "Response", required = false)
    private Response response;

    public Response getResponse() {
        return response;
    }

}
