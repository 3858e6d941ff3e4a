package com.fenmeria.dao;

/** Access to KEYBOARD_CASH_VALUES (KeyboardAmountDaoImpl). */
public interface KeyboardAmountDao {
}
