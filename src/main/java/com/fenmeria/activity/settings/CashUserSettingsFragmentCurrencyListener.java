/*
 * Receives the currency chosen in a CurrencyPicker and stores its code and symbol in AppData and,
 * through the fragment, in the settings table. It then shows them in the preference summary and
 * closes the picker.
 */
package com.fenmeria.activity.settings;

import androidx.preference.Preference;

import com.fenmeria.model.AppData;
import com.fenmeria.util.currency.CurrencyPicker;
import com.fenmeria.util.currency.CurrencyPickerListener;

/** Keeps the currency picked in CurrencyPicker (settings table and AppData) and closes the picker. */
public final class CashUserSettingsFragmentCurrencyListener implements CurrencyPickerListener {
    public final CashUserSettingsFragment fragment;
    public final int kind;
    public final Preference preference;
    public final CurrencyPicker picker;

    public CashUserSettingsFragmentCurrencyListener(CashUserSettingsFragment fragment, int kind, Preference preference, CurrencyPicker picker) {
        this.fragment = fragment;
        this.kind = kind;
        this.preference = preference;
        this.picker = picker;
    }

    @Override
    public void onSelectCurrency(String name, String code, String symbol) {
        AppData.currencyCode = code;
        AppData.symbollocale = symbol;
        fragment.insertOrUpdate("currencyCode", code);
        fragment.insertOrUpdate("symbollocale", symbol);
        // Example: the name Euro with the symbol € shows as Euro (€).
        preference.setSummary(name + " (" + symbol + ")");
        picker.dismiss();
    }
}
