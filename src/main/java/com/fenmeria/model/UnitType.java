package com.fenmeria.model;

/** A unit a meal is sold in. */
public class UnitType {
    private long id;

    public UnitType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
