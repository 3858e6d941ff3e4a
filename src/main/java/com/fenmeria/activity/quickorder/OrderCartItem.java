/*
 * Holds the state of one order line: the product it refers to, its content detail, a list
 * position, several quantity counters, several price figures and a free-text note. Every field is
 * public and can be written directly; the getters only read, and position is the only field with a
 * setter. The copy constructor builds a second item from an existing one, and toString gives a
 * one-line summary for logging.
 */
package com.fenmeria.activity.quickorder;

import java.io.Serializable;

public final class OrderCartItem implements Serializable, Cloneable{

    public OrderProduct orderProduct;
    public OrderContentDetail orderContentDetail;
    public int position;
    public double quantity;
    public double paidquantity;
    public double readyquantity;
    public double ikramquantity;
    public double zayiquantity;
    public double totalPrice;
    public double unitPrice;
    public double unitoptionPrice;
    public double optionPrice;
    public double unitdiscountPrice;
    public double totaldiscountPrice;
    public double mainquantity;
    public String productNote;

    /**
     * Copies all sixteen fields by plain assignment. The copy is shallow: orderProduct,
     * orderContentDetail and productNote are the same objects in both items, so changing
     * orderProduct through one item shows through the other. A null argument throws
     * NullPointerException on the first read.
     */
    public OrderCartItem(OrderCartItem mAdapter) {
        this.orderProduct = mAdapter.orderProduct;
        this.orderContentDetail = mAdapter.orderContentDetail;
        this.position = mAdapter.position;
        this.mainquantity = mAdapter.mainquantity;
        this.quantity = mAdapter.quantity;
        this.paidquantity = mAdapter.paidquantity;
        this.readyquantity = mAdapter.readyquantity;
        this.ikramquantity = mAdapter.ikramquantity;
        this.zayiquantity = mAdapter.zayiquantity;
        this.totalPrice = mAdapter.totalPrice;
        this.unitPrice = mAdapter.unitPrice;
        this.unitdiscountPrice = mAdapter.unitdiscountPrice;
        this.unitoptionPrice = mAdapter.unitoptionPrice;
        this.totaldiscountPrice = mAdapter.totaldiscountPrice;
        this.optionPrice = mAdapter.optionPrice;
        this.productNote = mAdapter.productNote;
    }

    /**
     * Leaves every numeric field at 0 and every reference, including productNote, at null until
     * the caller fills them in.
     */
    public OrderCartItem() {

    }

    public final OrderProduct getOrderProduct() {
        return this.orderProduct;
    }

    public final OrderContentDetail getOrderContentDetail() {
        return this.orderContentDetail;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final double getQuantity() {
        return this.quantity;
    }

    public final double getPaidquantity() {
        return this.paidquantity;
    }

    public final double getReadyquantity() {
        return this.readyquantity;
    }

    public final double getIkramquantity() {
        return this.ikramquantity;
    }

    public final double getZayiquantity() {
        return this.zayiquantity;
    }

    public final double getUnitdiscountPrice() {
        return this.unitdiscountPrice;
    }

    public final double getTotaldiscountPrice() {
        return this.totaldiscountPrice;
    }

    public final double getMainquantity() {
        return this.mainquantity;
    }

    @Override
    public final String toString() {
        // Prints only some fields. unitPrice, optionPrice, unitoptionPrice, unitdiscountPrice,
        // mainquantity and productNote are left out, and the label reads OrderItem rather than the
        // class name.
        return "OrderItem{orderProduct=" + this.orderProduct + ", orderContentDetail=" + this.orderContentDetail + ", position=" + this.position + ", quantity=" + this.quantity + ", paidquantity=" + this.paidquantity + ", readyquantity=" + this.readyquantity + ", ikramquantity=" + this.ikramquantity + ", zayiquantity=" + this.zayiquantity + ", totalPrice=" + this.totalPrice + ", totaldiscountPrice=" + this.totaldiscountPrice + "}";
    }
}
