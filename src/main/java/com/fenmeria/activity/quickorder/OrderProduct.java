package com.fenmeria.activity.quickorder;

import java.io.Serializable;

/** A product on the sale screen: type 1 holds a Meal in object, any other type a Menu. */
public final class OrderProduct implements Serializable {
    public int type;
    public Object object;

    public OrderProduct() {
    }
}
