/*
 * Serves both printer fragments with one OnCancelListener. The fragment is held as a
 * PreferenceFragmentCompat and cast back to the concrete type chosen by the id, and that type's
 * onIpDialogCancel handler then receives the cancelled dialog.
 */
package com.fenmeria.activity.settings;

import android.content.DialogInterface;

import androidx.preference.PreferenceFragmentCompat;

public final /* synthetic */ class PrinterIpDialogCancelListener implements DialogInterface.OnCancelListener {
    // Selects which fragment's lambda body this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ PreferenceFragmentCompat f$0;

    public /* synthetic */ PrinterIpDialogCancelListener(PreferenceFragmentCompat preferenceFragmentCompat, int i) {
        this.$r8$classId = i;
        this.f$0 = preferenceFragmentCompat;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The cast relies on the id matching the fragment passed in: 0 with a kitchen fragment, or
        // any nonzero id with a cash fragment, throws ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                CashPrinterPreferencesChildFragment.onIpDialogCancel((CashPrinterPreferencesChildFragment) this.f$0, dialogInterface);
                return;
            default:
                KitchenPrinterPreferencesChildFragment.onIpDialogCancel((KitchenPrinterPreferencesChildFragment) this.f$0, dialogInterface);
                return;
        }
    }
}
