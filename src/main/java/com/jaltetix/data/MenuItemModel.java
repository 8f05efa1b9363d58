package com.jaltetix.data;

/**
 * One row of the main navigation menu: its title, its position in the menu and its id.
 */
public class MenuItemModel {

    private final String title;
    private final int position;
    private final int id;

    public MenuItemModel(String title, int position, int id) {
        this.title = title;
        this.position = position;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
