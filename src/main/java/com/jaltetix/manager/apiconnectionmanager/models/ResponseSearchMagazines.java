package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Magazine;

import java.util.List;

/**
 * Answer of magazine/ for keywords: the magazines found.
 */
public class ResponseSearchMagazines {
    private List<Magazine> data;

    public List<Magazine> getData() {
        return data;
    }
}
