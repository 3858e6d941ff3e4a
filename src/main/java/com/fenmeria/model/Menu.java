/*
 * Holds a menu's two ids, name and two prices from the constructor, plus an image given either as
 * bytes or as a URL through setters. Because it is Serializable, a Menu can be serialized whole,
 * image bytes included.
 */
package com.fenmeria.model;

import java.io.Serializable;

/** A MENU row: a set of meals sold together. */
public class Menu implements Serializable {
    private long id;
    private long menuId;
    private String menuName;
    private double menuPrice;
    private double discountPrice;
    /**
     * No constructor sets either image field, so both stay null until their setter runs.
     */
    private byte[] imgData;
    private String imgURl;

    public Menu() {
    }

    public Menu(long id, long menuId, String menuName, double menuPrice, double discountPrice) {
        this.id = id;
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuPrice = menuPrice;
        this.discountPrice = discountPrice;
    }

    public long getId() {
        return id;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public double getMenuPrice() {
        return menuPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getImgData() {
        return imgData;
    }

    public String getImgURl() {
        return imgURl;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    public void setImgURl(String imgURl) {
        this.imgURl = imgURl;
    }
}
