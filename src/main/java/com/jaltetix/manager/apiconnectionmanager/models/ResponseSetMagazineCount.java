package com.jaltetix.manager.apiconnectionmanager.models;

/**
 * Answer of magazine/count. Nothing reads its body, so it maps no field.
 */
public class ResponseSetMagazineCount {
}
