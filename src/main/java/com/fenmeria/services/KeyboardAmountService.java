package com.fenmeria.services;

import com.fenmeria.model.KeyboardAmount;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;

/** The preset cash amounts of the payment keypad. */
public interface KeyboardAmountService {
    ArrayList getKeyboardAmountList() throws ReposException;

    void update(KeyboardAmount keyboardAmount);
}
