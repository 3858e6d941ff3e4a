package com.fenmeria.model;

/** An option or product shown in a menu. */
public class MenuContentShow {
    private int contentType;
    private long menuProductId;
    private long menuOptionId;

    public MenuContentShow(int contentType, long menuProductId, long menuOptionId) {
        this.contentType = contentType;
        this.menuProductId = menuProductId;
        this.menuOptionId = menuOptionId;
    }

    public int getContentType() {
        return contentType;
    }

    public long getMenuProductId() {
        return menuProductId;
    }

    public long getMenuOptionId() {
        return menuOptionId;
    }
}
