package dev.ralvilin.data;

import android.graphics.drawable.Drawable;

import dev.ralvilin.callback.MenuSelectedCallback;

/**
 * One entry of the side menu: its title, its icon and the action run when it is tapped.
 */
public class Menu {

    private String title;
    private Drawable icon;
    private MenuSelectedCallback menuSelectedCallback;

    public Menu(String title, Drawable icon, MenuSelectedCallback menuSelectedCallback) {
        this.title = title;
        this.icon = icon;
        this.menuSelectedCallback = menuSelectedCallback;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MenuSelectedCallback getMenuSelectedCallback() {
        return menuSelectedCallback;
    }
}
