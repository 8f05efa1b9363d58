package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.SetMagazine;

import java.util.List;

/**
 * Answer of magazine/ for one set: the set's magazines.
 */
public class ResponseSetMagazines {
    public List<SetMagazine> data;
}
