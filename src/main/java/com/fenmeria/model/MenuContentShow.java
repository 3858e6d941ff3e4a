package com.fenmeria.model;

/** An option or product shown in a menu. */
public class MenuContentShow {
    private int contentType;
    private long menuProductId;
    private long menuOptionId;
    /** The stored content's MENU_ITEM row. */
    private long menuItemId;
    /** What the content adds to the menu's price, in hundredths. */
    private double extraPrice;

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

    public long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public double getExtraPrice() {
        return extraPrice;
    }

    public void setExtraPrice(double extraPrice) {
        this.extraPrice = extraPrice;
    }
}
