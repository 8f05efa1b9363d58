package com.jaltetix.models.jcsip.explore;

import com.jaltetix.models.jcsip.Magazine;

import java.util.List;

/**
 * One tab of the explore answer: its name and its magazines.
 */
public class ExploreTab {
    public String name;
    public List<Magazine> magazines;
}
