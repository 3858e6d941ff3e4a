/*
 * Builds a list dialog of every currency the platform knows, sorted by ISO code, with one row per
 * currency showing code, default-locale name and symbol. A tap maps the row index back to the same
 * sorted list and passes that currency's name, code and symbol to the listener field, which the
 * caller sets before showing.
 */
package com.fenmeria.util.currency;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/** Dialog listing the currencies (code, name, symbol); the chosen one goes to the listener. */
public class CurrencyPicker extends DialogFragment {
    public CurrencyPickerListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());
        // Sorting fixes the row order, so the index `which` in the click handler matches the same
        // Currency here and in labels.
        currencies.sort((a, b) -> a.getCurrencyCode().compareTo(b.getCurrencyCode()));
        String[] labels = new String[currencies.size()];
        for (int i = 0; i < labels.length; i++) {
            Currency currency = currencies.get(i);
            // Each row is built as code, name, then symbol in brackets, for example "EUR - Euro
            // (€)" in an English locale.
            labels[i] = currency.getCurrencyCode() + " - " + currency.getDisplayName(Locale.getDefault()) + " (" + currency.getSymbol(Locale.getDefault()) + ")";
        }
        // With no arguments bundle the title is null, so the dialog has no title row.
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments() == null ? null : getArguments().getString("dialogTitle"))
                .setItems(labels, (dialog, which) -> {
                    Currency currency = currencies.get(which);
                    if (listener != null) {
                        listener.onSelectCurrency(currency.getDisplayName(Locale.getDefault()), currency.getCurrencyCode(), currency.getSymbol(Locale.getDefault()));
                    }
                })
                .create();
    }
}
