package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.MagazineSet;

import java.util.List;

/**
 * Answer of magazine/list: the magazine sets.
 */
public class ResponseMagazineSets {
    public List<MagazineSet> data;
}
