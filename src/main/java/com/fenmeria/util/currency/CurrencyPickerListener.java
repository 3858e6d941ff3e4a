package com.fenmeria.util.currency;

/** Told the currency the user picked in CurrencyPicker. */
public interface CurrencyPickerListener {
    void onSelectCurrency(String name, String code, String symbol);
}
