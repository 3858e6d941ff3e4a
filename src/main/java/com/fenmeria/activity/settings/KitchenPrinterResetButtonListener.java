/*
 * Forwards a click to onResetConfirm or onResetCancel of KitchenPrinterPreferencesChildFragment,
 * with the captured fragment and AlertDialog plus the clicked View. It implements
 * View.OnClickListener rather than a DialogInterface listener, so it is attached to a View instead
 * of a dialog button slot.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.view.View;

public final class KitchenPrinterResetButtonListener implements View.OnClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenPrinterPreferencesChildFragment f$0;
    public final /* synthetic */ AlertDialog f$1;

    public /* synthetic */ KitchenPrinterResetButtonListener(KitchenPrinterPreferencesChildFragment kitchenPrinterPreferencesChildFragment, AlertDialog alertDialog, int i) {
        this.$r8$classId = i;
        this.f$0 = kitchenPrinterPreferencesChildFragment;
        this.f$1 = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 confirms; all other ids cancel.
        switch (this.$r8$classId) {
            case 0:
                KitchenPrinterPreferencesChildFragment.onResetConfirm(this.f$0, this.f$1, view);
                return;
            default:
                KitchenPrinterPreferencesChildFragment.onResetCancel(this.f$0, this.f$1, view);
                return;
        }
    }
}
