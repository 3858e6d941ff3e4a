/*
 * Turns a click into a call to one of two static handlers on
 * KitchenPrinterPreferencesChildFragment, supplying the fragment, EditText and AlertDialog fixed
 * at construction along with the View that was clicked. It has the same shape as the cash printer
 * button listener but targets the kitchen fragment.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class KitchenPrinterIpButtonListener implements View.OnClickListener {
    // Selects which lambda body of the fragment this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KitchenPrinterPreferencesChildFragment f$0;
    public final /* synthetic */ EditText f$1;
    public final /* synthetic */ AlertDialog f$2;

    /**
     * The fragment, field and dialog are kept for the listener's lifetime, and the id is never
     * changed after this.
     */
    public /* synthetic */ KitchenPrinterIpButtonListener(KitchenPrinterPreferencesChildFragment kitchenPrinterPreferencesChildFragment, EditText editText, AlertDialog alertDialog, int i) {
        this.$r8$classId = i;
        this.f$0 = kitchenPrinterPreferencesChildFragment;
        this.f$1 = editText;
        this.f$2 = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // 0 routes to onIpConfirmClick; every other id, including negatives, routes to
        // onIpCancelClick.
        switch (this.$r8$classId) {
            case 0:
                EditText editText = this.f$1;
                AlertDialog alertDialog = this.f$2;
                KitchenPrinterPreferencesChildFragment.onIpConfirmClick(this.f$0, editText, alertDialog, view);
                break;
            default:
                EditText editText2 = this.f$1;
                AlertDialog alertDialog2 = this.f$2;
                KitchenPrinterPreferencesChildFragment.onIpCancelClick(this.f$0, editText2, alertDialog2, view);
                break;
        }
    }
}
