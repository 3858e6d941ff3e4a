package com.fenmeria.activity.settings;

import android.content.SharedPreferences;

import androidx.preference.Preference;

/**
 * Holds a SharedPreferences.Editor instead of a fragment, and that editor is the only captured
 * value handed on. Ids 0 and 1 reach CashPrinterPreferencesChildFragment, ids 2 and up
 * KitchenPrinterPreferencesChildFragment.
 */
public final class PrinterEditorChangeListener implements Preference.OnPreferenceChangeListener {
    // Selects which lambda body this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SharedPreferences.Editor f$0;

    public /* synthetic */ PrinterEditorChangeListener(SharedPreferences.Editor editor, int i) {
        this.$r8$classId = i;
        this.f$0 = editor;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any id other than 0, 1 or 2 goes to the last kitchen target. The boolean returned
        // decides whether the new value is accepted.
        switch (this.$r8$classId) {
            case 0:
                return CashPrinterPreferencesChildFragment.onEditorChangeCase0(this.f$0, preference, newValue);
            case 1:
                return CashPrinterPreferencesChildFragment.onEditorChangeCase1(this.f$0, preference, newValue);
            case 2:
                return KitchenPrinterPreferencesChildFragment.onEditorChangeCase2(this.f$0, preference, newValue);
            default:
                return KitchenPrinterPreferencesChildFragment.onEditorChangeDefault(this.f$0, preference, newValue);
        }
    }
}
