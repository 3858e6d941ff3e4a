/*
 * Routes preference changes and clicks of the kitchen printer settings screen to static handlers
 * on KitchenPrinterPreferencesChildFragment, each given the fragment stored at construction. The
 * id fixed at construction picks the handler in each method, so one instance can serve as both
 * listeners. Ids 0, 2, 3, 4 and 7 have their own change handlers, and 1 and 5 have their own click
 * handlers (Bluetooth, USB). Every other click goes to the print test.
 */
package com.fenmeria.activity.settings;

import androidx.preference.Preference;

public final class KitchenPrinterPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenPrinterPreferencesChildFragment f$0;

    public /* synthetic */ KitchenPrinterPreferenceListener(KitchenPrinterPreferencesChildFragment kitchenPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = kitchenPrinterPreferencesChildFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Worked example: id 7 reaches onValueChangeCase7, while ids 1, 5 and 6 and any unlisted
        // id reach onValueChangeDefault.
        switch (this.$r8$classId) {
            case 0:
                return KitchenPrinterPreferencesChildFragment.onValueChangeCase0(this.f$0, preference, newValue);
            case 1:
            case 5:
            case 6:
            default:
                return KitchenPrinterPreferencesChildFragment.onValueChangeDefault(this.f$0, preference, newValue);
            case 2:
                return KitchenPrinterPreferencesChildFragment.onValueChangeCase2(this.f$0, preference, newValue);
            case 3:
                return KitchenPrinterPreferencesChildFragment.onValueChangeCase3(this.f$0, preference, newValue);
            case 4:
                return KitchenPrinterPreferencesChildFragment.onValueChangeCase4(this.f$0, preference, newValue);
            case 7:
                return KitchenPrinterPreferencesChildFragment.onValueChangeCase7(this.f$0, preference, newValue);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Worked example: id 5 opens onUsbClick, while id 6 runs the print test.
        switch (this.$r8$classId) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            default:
                return KitchenPrinterPreferencesChildFragment.onPrintTestClick(this.f$0, preference);
            case 1:
                return KitchenPrinterPreferencesChildFragment.onBluetoothClick(this.f$0, preference);
            case 5:
                return KitchenPrinterPreferencesChildFragment.onUsbClick(this.f$0, preference);
        }
    }
}
