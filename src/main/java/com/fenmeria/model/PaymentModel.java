/*
 * Holds one purchase record: product name, purchase and expiry dates, an id, price, state, an
 * active flag and a type. It implements Serializable, so a record can be written with Java
 * serialization. The constructor fills every field, each getter and setter reads or replaces one
 * field, and toString prints all nine for logging or debugging.
 */
package com.fenmeria.model;

import java.io.Serializable;

/**
 * This class refers to payment model details
 */
public class PaymentModel implements Serializable{
    /**
     * Every field is a plain String with no parsing or checks, so dates and price keep whatever
     * format the caller supplied, and null is stored as given.
     */
    private String productname;
    private String purchasedate;
    private String expiredate;
    private String vpsoid;
    private String price;
    private String refmon;
    private String state;
    private String active;
    private String type;

    /**
     * All nine parameters are Strings, so passing them in the wrong order still compiles and
     * silently stores values in the wrong fields.
     */
    public PaymentModel(String productname, String purchasedate, String expiredate, String vpsoid, String price, String refmon, String state, String active, String type) {
        super();
        this.productname = productname;
        this.purchasedate = purchasedate;
        this.expiredate = expiredate;
        this.vpsoid = vpsoid;
        this.price = price;
        this.refmon = refmon;
        this.state = state;
        this.active = active;
        this.type = type;
    }

    public String getActive() {
        return this.active;
    }

    public String getExpiredate() {
        return this.expiredate;
    }

    public String getPrice() {
        return this.price;
    }

    public String getProductname() {
        return this.productname;
    }

    public String getPurchasedate() {
        return this.purchasedate;
    }

    public String getRefmon() {
        return this.refmon;
    }

    public String getState() {
        return this.state;
    }

    public String getType() {
        return this.type;
    }

    public String getVpsoid() {
        return this.vpsoid;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setPurchasedate(String purchasedate) {
        this.purchasedate = purchasedate;
    }

    public void setRefmon(String refmon) {
        this.refmon = refmon;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVpsoid(String vpsoid) {
        this.vpsoid = vpsoid;
    }

    @Override
    public String toString() {
        final StringBuilder sb;
        // Output looks like PaymentModel{productname='Pro', purchasedate='...', ..., type='x'},
        // with every field single-quoted; a null field prints as 'null'.
        sb = new StringBuilder( "PaymentModel{" );
        sb.append( "productname='" ).append( this.productname )
                .append( '\'' );
        sb.append( ", purchasedate='" ).append( this.purchasedate )
                .append( '\'' );
        sb.append( ", expiredate='" ).append( this.expiredate )
                .append( '\'' );
        sb.append( ", vpsoid='" ).append( this.vpsoid ).append( '\'' );
        sb.append( ", price='" ).append( this.price ).append( '\'' );
        sb.append( ", refmon='" ).append( this.refmon ).append( '\'' );
        sb.append( ", state='" ).append( this.state ).append( '\'' );
        sb.append( ", active='" ).append( this.active ).append( '\'' );
        sb.append( ", type='" ).append( this.type ).append( '\'' );
        sb.append( '}' );
        return sb.toString();
    }
}
