/*
 * Shares one OnShowListener between the cash and kitchen printer fragments, keeping the fragment
 * as a PreferenceFragmentCompat plus the AlertDialog captured at construction. When the dialog is
 * shown, it forwards both, with the shown DialogInterface, to that fragment's onIpDialogShow.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.preference.PreferenceFragmentCompat;

public final /* synthetic */ class PrinterIpDialogShowListener implements DialogInterface.OnShowListener {
    // Selects which fragment's lambda body this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ PreferenceFragmentCompat f$0;
    public final /* synthetic */ AlertDialog f$1;

    public /* synthetic */ PrinterIpDialogShowListener(PreferenceFragmentCompat preferenceFragmentCompat, AlertDialog alertDialog, int i) {
        this.$r8$classId = i;
        this.f$0 = preferenceFragmentCompat;
        this.f$1 = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // 0 casts to CashPrinterPreferencesChildFragment and every other id casts to
        // KitchenPrinterPreferencesChildFragment; a fragment of the other type makes the cast
        // throw ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                CashPrinterPreferencesChildFragment.onIpDialogShow((CashPrinterPreferencesChildFragment) this.f$0, this.f$1, dialogInterface);
                return;
            default:
                KitchenPrinterPreferencesChildFragment.onIpDialogShow((KitchenPrinterPreferencesChildFragment) this.f$0, this.f$1, dialogInterface);
                return;
        }
    }
}
