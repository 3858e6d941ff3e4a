package com.fenmeria.activity.settings;

import android.content.SharedPreferences;

import androidx.preference.Preference;

/**
 * Holds a SharedPreferences.Editor instead of a fragment, and that editor is the only captured
 * value handed on. Ids 2 and up reach KitchenPrinterPreferencesChildFragment despite this class's
 * name.
 */
public final class CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda12 implements Preference.OnPreferenceChangeListener {
    // Selects which lambda body this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SharedPreferences.Editor f$0;

    public /* synthetic */ CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda12(SharedPreferences.Editor editor, int i) {
        this.$r8$classId = i;
        this.f$0 = editor;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any id other than 0, 1 or 2 goes to the last kitchen target. The boolean returned
        // decides whether the new value is accepted.
        switch (this.$r8$classId) {
            case 0:
                return CashPrinterPreferencesChildFragment.$r8$lambda$Iu5G9PLxdY2ZBOVVQEBdo3xJIUA(this.f$0, preference, newValue);
            case 1:
                return CashPrinterPreferencesChildFragment.$r8$lambda$DTJVoMs3ifMEISpgxwHv3OReTaA(this.f$0, preference, newValue);
            case 2:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$GwKRUtGou2MNPjyG3KTiEbPw7uY(this.f$0, preference, newValue);
            default:
                return KitchenPrinterPreferencesChildFragment.$r8$lambda$qsPkVq6R2fy8isD75ZzW_lzGsPg(this.f$0, preference, newValue);
        }
    }
}
