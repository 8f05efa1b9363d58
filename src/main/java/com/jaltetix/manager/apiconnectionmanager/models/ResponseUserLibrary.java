package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.MagazineMetadata;

import java.util.List;

/**
 * Answer of magazine/library: the magazines in the user's library.
 */
public class ResponseUserLibrary {
    public List<MagazineMetadata> data;
}
