/*
 * Relays a preference change to one of three static handlers of
 * CashPrinterPreferencesChildFragment, handing over the captured fragment and ListPreference
 * together with the changed Preference and its new value. The boolean the handler returns is
 * passed straight back, so the handler alone decides whether the preference library keeps the new
 * value.
 */
package com.fenmeria.activity.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public final class CashPrinterListChangeListener implements Preference.OnPreferenceChangeListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;
    public final /* synthetic */ ListPreference f$1;

    public /* synthetic */ CashPrinterListChangeListener(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, ListPreference listPreference, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
        this.f$1 = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // 0 selects onPrinterTypeChange, 1 selects onCodePageChange, and every other value selects
        // onListChangeDefault.
        switch (this.$r8$classId) {
            case 0:
                return CashPrinterPreferencesChildFragment.onPrinterTypeChange(this.f$0, this.f$1, preference, newValue);
            case 1:
                return CashPrinterPreferencesChildFragment.onCodePageChange(this.f$0, this.f$1, preference, newValue);
            default:
                return CashPrinterPreferencesChildFragment.onListChangeDefault(this.f$0, this.f$1, preference, newValue);
        }
    }
}
