/*
 * Maps the outer envelope element of a bought-magazine XML reply. Its optional Response child is
 * parsed into Response_BoughtMagazine, which holds the ids object.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data object with the response from the GetBoughtMagazine
 * request
 */

@Root(name = "envelope", strict = false)
public class Full_BoughtMagazine {
    /**
     * required = false means a missing Response element leaves this field null instead of failing
     * the parse.
     */
    @Element(name = "Response", required = false)
    private Response_BoughtMagazine response;

    public Response_BoughtMagazine getResponse() {
        return response;
    }


    public void setResponse(Response_BoughtMagazine response) {
        this.response = response;
    }
}
