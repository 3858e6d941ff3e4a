/*
 * Passes preference changes to KitchenPrinterPreferencesChildFragment, choosing between two static
 * handlers and returning their boolean unchanged. Because an OnPreferenceChangeListener causes the
 * new value to be stored only when it returns true, the handler controls whether the change is
 * saved.
 */
package com.fenmeria.activity.settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public final class KitchenPrinterListChangeListener implements Preference.OnPreferenceChangeListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenPrinterPreferencesChildFragment f$0;
    public final /* synthetic */ ListPreference f$1;

    public /* synthetic */ KitchenPrinterListChangeListener(KitchenPrinterPreferencesChildFragment kitchenPrinterPreferencesChildFragment, ListPreference listPreference, int i) {
        this.$r8$classId = i;
        this.f$0 = kitchenPrinterPreferencesChildFragment;
        this.f$1 = listPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Unlike the cash variant there is no third case: 0 means onPrinterTypeChange and any
        // other id means onCodePageChange.
        switch (this.$r8$classId) {
            case 0:
                return KitchenPrinterPreferencesChildFragment.onPrinterTypeChange(this.f$0, this.f$1, preference, newValue);
            default:
                return KitchenPrinterPreferencesChildFragment.onCodePageChange(this.f$0, this.f$1, preference, newValue);
        }
    }
}
