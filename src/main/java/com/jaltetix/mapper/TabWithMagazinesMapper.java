package com.jaltetix.mapper;

import android.content.Context;

import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.models.jcsip.explore.ExploreTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Mapper to build the newsstand tabs from the explore answer
 */

public class TabWithMagazinesMapper {

    private TabWithMagazinesMapper() {

    }

    /**
     * Tab names are shown upper-cased in the context's language, like the "POPULAR" tab of a
     * category.
     */
    public static List<TabWithMagazines> fromExploreData(List<ExploreTab> exploreTabs, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        List<TabWithMagazines> tabs = new ArrayList<>();
        for (ExploreTab exploreTab : exploreTabs) {
            tabs.add(new TabWithMagazines(exploreTab.name.toUpperCase(locale),
                    MagazineMapper.fromMagazineJCSIP(exploreTab.magazines)));
        }
        return tabs;
    }
}
