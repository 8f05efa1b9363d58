/*
 * Middle level of the bought-magazine XML tree, between the envelope and GETBOUGHTMAGAZINES.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Response", strict = false)
public class Response_BoughtMagazine {


    /**
     * This element is required, unlike the optional ones around it, so a Response without
     * GETBOUGHTMAGAZINES makes the parse fail.
     */
    @Element(name = "GETBOUGHTMAGAZINES")
    private GetBoughtMagazineIds boughtMagazineIds;


    /**
     * Returns the bought magazine ids object
     *
     * @return GetBoughtMagazineIds -> with magazine ids
     */
    public GetBoughtMagazineIds getBoughtMagazineIds() {
        return boughtMagazineIds;
    }

    public void setBoughtMagazineIds(GetBoughtMagazineIds boughtMagazineIds) {
        this.boughtMagazineIds = boughtMagazineIds;
    }
}
