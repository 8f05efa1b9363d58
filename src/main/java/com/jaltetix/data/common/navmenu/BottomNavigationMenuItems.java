/*
 * Lists the bottom navigation menu entries, each paired with a lowercase string key returned by
 * getName; NavigationMenuBuilder looks entries up by constant name.
 */
package com.jaltetix.data.common.navmenu;

public enum BottomNavigationMenuItems {
    LOGIN("login"), CHANGE_PASSWORD("change_password"), CREATE_ACCOUNT("menu_create_account"),
    NOTIFICATION_SETTINGS("notification_settings"), ABOUT("about"),
    RESTORE_PURCHASES("restore_purchases"), LOGOUT("logout");

    private String name;

    BottomNavigationMenuItems(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
