/*
 * Plain holder for a restaurant's catalog, category and display names, a whole-number service time
 * and three double scores, with toString printing each field; numbers appear unquoted, text
 * quoted.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_Restaurants {
    public String CatalogName;
    public String CategoryName;
    public String DisplayName;

    public int ServiceTime;
    public double Speed;
    public double Serving;
    public double Flavour;

    @Override
    public String toString() {
        return "YSRestaurants{" +
                "CatalogName='" + CatalogName + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", DisplayName='" + DisplayName + '\'' +
                ", ServiceTime=" + ServiceTime +
                ", Speed=" + Speed +
                ", Serving=" + Serving +
                ", Flavour=" + Flavour +
                '}';
    }
}
