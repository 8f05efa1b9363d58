/*
 * The answer's data field holds one magazine's metadata.
 */
package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.MagazineMetadata;

/**
 * Answer of magazine/{id}/metadata.
 */
public class ResponseMagazineMetadata {
    public MagazineMetadata data;
}
