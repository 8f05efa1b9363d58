package com.jaltetix.manager.apiconnectionmanager.models;

/**
 * Answer of magazine/ for featured magazines. Nothing reads its body, so it maps no field.
 */
public class ResponseFeaturedMagazines {
}
