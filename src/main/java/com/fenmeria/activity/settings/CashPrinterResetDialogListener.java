/*
 * Routes a dialog button press to onResetConfirm or onResetCancel of
 * CashPrinterPreferencesChildFragment, passing the captured fragment plus the dialog and the
 * button index that Android supplies.
 */
package com.fenmeria.activity.settings;

import android.content.DialogInterface;

public final /* synthetic */ class CashPrinterResetDialogListener implements DialogInterface.OnClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;

    public /* synthetic */ CashPrinterResetDialogListener(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only 0 calls onResetConfirm; every other id calls onResetCancel. The button index i is
        // forwarded as is and plays no part in the choice.
        switch (this.$r8$classId) {
            case 0:
                CashPrinterPreferencesChildFragment.onResetConfirm(this.f$0, dialogInterface, i);
                return;
            default:
                CashPrinterPreferencesChildFragment.onResetCancel(this.f$0, dialogInterface, i);
                return;
        }
    }
}
