/*
 * Turns parallel arrays of titles and keys into an ordered list of NavigationMenuModel entries,
 * then removes the entries the flags and menu type do not allow. The setters return the builder so
 * calls can be chained, and the menu type is fixed at construction. The build step uses its titles
 * argument, not the stored field.
 */
package com.jaltetix.data.common.navmenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;

public class NavigationMenuBuilder {

    private NavigationMenuBuilder.MenuType menuType;
    private String[] titles;
    private boolean isSocialLogin, isCustomApp, isRestoreAvailable;

    public NavigationMenuBuilder(MenuType menuType) {
        this.menuType = menuType;
    }


    public String[] getTitles() {
        return titles;
    }

    public NavigationMenuBuilder setTitles(String[] titles) {
        this.titles = titles;
        return this;
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public NavigationMenuBuilder setSocialLogin(boolean socialLogin) {
        isSocialLogin = socialLogin;
        return this;
    }

    public boolean isCustomApp() {
        return isCustomApp;
    }

    public NavigationMenuBuilder setCustomApp(boolean customApp) {
        isCustomApp = customApp;
        return this;
    }

    public boolean isRestoreAvailable() {
        return isRestoreAvailable;
    }

    public NavigationMenuBuilder setRestoreAvailable(boolean restoreAvailable) {
        isRestoreAvailable = restoreAvailable;
        return this;
    }


    public List<NavigationMenuModel> buildNavigationMenuItems(String[] titles, String[] menuKeys) {
        // Keeps insertion order, so the result follows the input arrays; a repeated key replaces
        // the earlier model but keeps its first position.
        Map<BottomNavigationMenuItems, NavigationMenuModel> map = new LinkedHashMap<>();
        for (int i = 0; i < titles.length; i++) {
            // Matches by constant name after upper-casing, so "logout" becomes LOGOUT. EnumUtils
            // returns null for a key with no match, so all such entries share one null key. A
            // menuKeys array shorter than titles throws.
            final BottomNavigationMenuItems menuItem = EnumUtils.getEnum(BottomNavigationMenuItems.class, menuKeys[i].toUpperCase(Locale.ROOT));
            // The stored index i is the position in the input arrays, not the position after
            // removals.
            map.put(menuItem, new NavigationMenuModel(menuItem, i, titles[i]));
        }

        if (isSocialLogin && menuType == MenuType.LOGGED_OUT) {
            map.remove(BottomNavigationMenuItems.CHANGE_PASSWORD);
        }

        // Restore purchases is kept only when both flags are true; if either is false it is
        // removed, whatever the menu type.
        if (!isCustomApp || !isRestoreAvailable) {
            map.remove(BottomNavigationMenuItems.RESTORE_PURCHASES);
        }
        return new ArrayList<>(map.values());
    }

    public enum MenuType {LOGGED_IN, LOGGED_OUT, GUEST}
}
