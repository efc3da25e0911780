package com.norbenor.distrilogic.entities;

/**
 * A drawer option read from a menu resource: string and drawable resource ids.
 */
public class MenuEntity {
    private int title;
    private int icon;

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
