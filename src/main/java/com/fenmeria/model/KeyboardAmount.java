package com.fenmeria.model;

/** A KEYBOARD_CASH_VALUES row: one quick cash amount button. */
public class KeyboardAmount {
    private int id;
    private Integer amount;

    public KeyboardAmount(int id, Integer amount) {
        this.id = id;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public Integer getAmount() {
        return amount;
    }
}
