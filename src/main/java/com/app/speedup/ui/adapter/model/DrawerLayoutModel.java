package com.app.speedup.ui.adapter.model;

public class DrawerLayoutModel {

    /**
     * The name is stored in title; both values are shown in the drawer row.
     */
    public DrawerLayoutModel(String Name,int iconId) {
        this.title = Name;
        this.iconId = iconId;
    }

    public String title;
    public int iconId;
}
