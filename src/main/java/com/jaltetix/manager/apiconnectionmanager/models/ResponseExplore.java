package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.explore.ExploreTab;

import java.util.List;

/**
 * Answer of magazine/explore: the explore tabs with their magazines.
 */
public class ResponseExplore {
    public List<ExploreTab> data;
}
