package com.app.speedup.ui.adapter.model;

public class DrawerLayoutModel {

    /**
     * Both values are shown in the drawer row.
     */
    public DrawerLayoutModel(String title,int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public String title;
    public int iconId;
}
