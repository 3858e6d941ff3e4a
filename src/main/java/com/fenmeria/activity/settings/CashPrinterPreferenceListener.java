/*
 * Routes preference changes and clicks of the cash printer settings screen to static handlers on
 * CashPrinterPreferencesChildFragment, each given the fragment stored at construction. The id
 * fixed at construction picks the handler in each method, so one instance can serve as both
 * listeners. Ids 0, 1, 5 and 6 have their own change handlers, while 2, 3 and 4 have their own
 * click handlers (Bluetooth, USB, printer IP).
 */
package com.fenmeria.activity.settings;

import androidx.preference.Preference;

public final class CashPrinterPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;

    public /* synthetic */ CashPrinterPreferenceListener(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Worked example: id 3 sends a change to onValueChangeDefault, as does any id outside 0 to
        // 6.
        switch (this.$r8$classId) {
            case 0:
                return CashPrinterPreferencesChildFragment.onValueChangeCase0(this.f$0, preference, newValue);
            case 1:
                return CashPrinterPreferencesChildFragment.onValueChangeCase1(this.f$0, preference, newValue);
            case 2:
            case 3:
            case 4:
            default:
                return CashPrinterPreferencesChildFragment.onValueChangeDefault(this.f$0, preference, newValue);
            case 5:
                return CashPrinterPreferencesChildFragment.onValueChangeCase5(this.f$0, preference, newValue);
            case 6:
                return CashPrinterPreferencesChildFragment.onValueChangeCase6(this.f$0, preference, newValue);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Worked example: id 4 opens onPrinterIpClick, while id 0 reaches onPrintTestClick, like
        // any id outside 2 to 4.
        switch (this.$r8$classId) {
            case 0:
            case 1:
            case 5:
            case 6:
            default:
                return CashPrinterPreferencesChildFragment.onPrintTestClick(this.f$0, preference);
            case 2:
                return CashPrinterPreferencesChildFragment.onBluetoothClick(this.f$0, preference);
            case 3:
                return CashPrinterPreferencesChildFragment.onUsbClick(this.f$0, preference);
            case 4:
                return CashPrinterPreferencesChildFragment.onPrinterIpClick(this.f$0, preference);
        }
    }
}
