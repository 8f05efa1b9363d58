package com.jaltetix.data.magazinedata.ipadtabs;

import com.jaltetix.data.magazinedata.Magazine;

import java.util.List;

/**
 * One tab of the newsstand pager: its name and the magazines it shows.
 */
public class TabWithMagazines {

    private final String name;
    private final List<Magazine> magazines;

    public TabWithMagazines(String name, List<Magazine> magazines) {
        this.name = name;
        this.magazines = magazines;
    }

    public String getName() {
        return name;
    }

    public List<Magazine> getMagazines() {
        return magazines;
    }
}
