/*
 * Holds the restaurant's profile as plain fields: contact text, two images as raw bytes and two
 * web links for those images. The full constructor fills everything except the two links, which
 * start null and are set later through their setters, as are replacement images. Being
 * Serializable, an instance can travel in a Bundle or an Intent extra.
 */
package com.fenmeria.model;

import java.io.Serializable;

/** The RESTAURANT_DATA row (ID 1): the restaurant profile. */
public class RestaurantData implements Serializable {
    private long id;
    private String name;
    private String adress;
    private String phoneNumber;
    private String workinghours;
    private String webSite;
    /**
     * The getter and setter hand out this same array, not a copy, so changing the returned bytes
     * changes this object too.
     */
    private byte[] imgRest;
    private byte[] banner;
    private String whatsapp;
    private String instagram;
    private String countryCode;
    private String mail;
    /**
     * Neither constructor sets this; it stays null until setImgWebLink is called, and
     * bannerWeblink likewise until setBannerWeblink.
     */
    private String imgWebLink;
    private String bannerWeblink;

    public RestaurantData() {
    }

    /**
     * id, name and the other text fields have no setters, so this constructor is the only way to
     * give them values; the empty one leaves them null or 0.
     */
    public RestaurantData(long id, String name, String adress, String phoneNumber, String workinghours, String webSite, byte[] imgRest, byte[] banner, String whatsapp, String instagram, String countryCode, String mail) {
        this.id = id;
        this.name = name;
        this.adress = adress;
        this.phoneNumber = phoneNumber;
        this.workinghours = workinghours;
        this.webSite = webSite;
        this.imgRest = imgRest;
        this.banner = banner;
        this.whatsapp = whatsapp;
        this.instagram = instagram;
        this.countryCode = countryCode;
        this.mail = mail;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdress() {
        return adress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWorkinghours() {
        return workinghours;
    }

    public String getWebSite() {
        return webSite;
    }

    public byte[] getImgRest() {
        return imgRest;
    }

    public byte[] getBanner() {
        return banner;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMail() {
        return mail;
    }

    public String getImgWebLink() {
        return imgWebLink;
    }

    public String getBannerWeblink() {
        return bannerWeblink;
    }

    public void setImgRest(byte[] imgRest) {
        this.imgRest = imgRest;
    }

    public void setBanner(byte[] banner) {
        this.banner = banner;
    }

    public void setImgWebLink(String imgWebLink) {
        this.imgWebLink = imgWebLink;
    }

    public void setBannerWeblink(String bannerWeblink) {
        this.bannerWeblink = bannerWeblink;
    }
}
