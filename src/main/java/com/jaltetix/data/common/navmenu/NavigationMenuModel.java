package com.jaltetix.data.common.navmenu;

/**
 * One row of the bottom navigation menu: its key, its index among the given titles and its title.
 */
public class NavigationMenuModel {

    private final BottomNavigationMenuItems key;
    private final int position;
    private final String title;

    public NavigationMenuModel(BottomNavigationMenuItems key, int position, String title) {
        this.key = key;
        this.position = position;
        this.title = title;
    }

    public BottomNavigationMenuItems getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
