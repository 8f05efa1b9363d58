package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.Magazine;

/**
 * Answer of magazine/{id}: the magazine with its pages.
 */
public class ResponseMagazineFull {
    public Magazine data;
}
