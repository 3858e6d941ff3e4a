/*
 * Forwards a button click to one of two static handlers of CashPrinterPreferencesChildFragment. It
 * passes along the fragment, EditText and AlertDialog captured at construction, plus the clicked
 * View. The int given to the constructor fixes which handler runs for the object's whole life.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class CashPrinterIpButtonListener implements View.OnClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ CashPrinterPreferencesChildFragment f$0;
    public final /* synthetic */ EditText f$1;
    public final /* synthetic */ AlertDialog f$2;

    /**
     * All four values are stored once and never reassigned, so one instance always routes to the
     * same handler with the same arguments.
     */
    public /* synthetic */ CashPrinterIpButtonListener(CashPrinterPreferencesChildFragment cashPrinterPreferencesChildFragment, EditText editText, AlertDialog alertDialog, int i) {
        this.$r8$classId = i;
        this.f$0 = cashPrinterPreferencesChildFragment;
        this.f$1 = editText;
        this.f$2 = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 reaches onIpConfirmClick; any other value, not just 1, falls to the default and
        // calls onIpCancelClick.
        switch (this.$r8$classId) {
            case 0:
                EditText editText = this.f$1;
                AlertDialog alertDialog = this.f$2;
                CashPrinterPreferencesChildFragment.onIpConfirmClick(this.f$0, editText, alertDialog, view);
                break;
            default:
                EditText editText2 = this.f$1;
                AlertDialog alertDialog2 = this.f$2;
                CashPrinterPreferencesChildFragment.onIpCancelClick(this.f$0, editText2, alertDialog2, view);
                break;
        }
    }
}
