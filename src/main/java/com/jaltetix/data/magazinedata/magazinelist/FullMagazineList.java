package com.jaltetix.data.magazinedata.magazinelist;

import com.jaltetix.models.jcsip.Magazine;

import java.util.List;

/**
 * Answer of magazine/ for a category: one page of the category's magazines.
 */
public class FullMagazineList {

    private List<Magazine> data;

    public List<Magazine> getData() {
        return data;
    }
}
