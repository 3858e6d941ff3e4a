package com.fenmeria.activity;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/** The role screens' side drawer, opened and closed without a gravity argument. */
public class RoleDrawer {
    private final DrawerLayout layout;

    public RoleDrawer(DrawerLayout layout) {
        this.layout = layout;
    }

    public void openDrawer() {
        layout.openDrawer(GravityCompat.START, false);
    }

    public void closeDrawer() {
        layout.closeDrawer(GravityCompat.START, false);
    }

    public boolean isDrawerOpen() {
        return layout.isDrawerOpen(GravityCompat.START);
    }
}
