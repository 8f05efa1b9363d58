/*
 * Root of an XML envelope whose optional Response element is read into Response_TypesCategories;
 * other elements are ignored, and a missing Response leaves the field null.
 */
package com.jaltetix.data.category;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_TypesCategories {
    @Element(name = "Response", required = false)
    private Response_TypesCategories response;

    public Response_TypesCategories getResponse() {
        return response;
    }

    public void setResponse(Response_TypesCategories response) {
        this.response = response;
    }
}
