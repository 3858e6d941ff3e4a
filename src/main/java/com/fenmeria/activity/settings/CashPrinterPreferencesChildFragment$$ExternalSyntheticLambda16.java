package com.fenmeria.activity.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Carries a ListPreference next to the fragment and passes both to every target. They come ahead
 * of the preference that fired the change, which need not be the same object.
 */
public final class CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda16 implements Preference.OnPreferenceChangeListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;
    public final /* synthetic */ ListPreference f$1;

    public /* synthetic */ CashPrinterPreferencesChildFragment$$ExternalSyntheticLambda16(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, ListPreference listPreference, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
        this.f$1 = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only 0 and 1 are matched, and every other id uses the default target. A false return
        // rejects the new value.
        switch (this.$r8$classId) {
            case 0:
                return CashPrinterPreferencesChildFragment.$r8$lambda$fzY_ZE6t8fJFTCFwQLJISceHXmQ(this.f$0, this.f$1, preference, newValue);
            case 1:
                return CashPrinterPreferencesChildFragment.$r8$lambda$_kooKRwKnRXjXz5Ib5TRLCvYFr8(this.f$0, this.f$1, preference, newValue);
            default:
                return CashPrinterPreferencesChildFragment.$r8$lambda$zoIFov0L6l0ZfopF5gDXWuEEpCE(this.f$0, this.f$1, preference, newValue);
        }
    }
}
