/*
 * Handles clicks on ticket checkboxes for both printer fragments by passing a captured
 * AtomicBoolean and CheckBox, with the clicked View, to one of six static handlers. No fragment is
 * captured or passed, so the handlers receive only the flag, the checkbox and the view.
 */
package com.fenmeria.activity.settings;

import android.view.View;
import android.widget.CheckBox;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PrinterTicketCheckBoxListener implements View.OnClickListener {
    // Selects which lambda body this instance forwards to
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ AtomicBoolean f$0;
    public final /* synthetic */ CheckBox f$1;

    public /* synthetic */ PrinterTicketCheckBoxListener(AtomicBoolean atomicBoolean, CheckBox checkBox, int i) {
        this.$r8$classId = i;
        this.f$0 = atomicBoolean;
        this.f$1 = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // The fields are read into locals once, so every branch passes the same three arguments.
        int i = this.$r8$classId;
        CheckBox checkBox = this.f$1;
        AtomicBoolean atomicBoolean = this.f$0;
        // Ids 0, 1 and 2 call the cash fragment's onOneKitchenCheck, onKitchenCheck and
        // onCustomerCheck. Ids 3 and 4 call the kitchen fragment's onOneKitchenCheck and
        // onKitchenCheck. Any other id, such as 5 or a negative value, reaches the kitchen
        // fragment's onCustomerCheck.
        switch (i) {
            case 0:
                CashPrinterPreferencesChildFragment.onOneKitchenCheck(atomicBoolean, checkBox, view);
                return;
            case 1:
                CashPrinterPreferencesChildFragment.onKitchenCheck(atomicBoolean, checkBox, view);
                return;
            case 2:
                CashPrinterPreferencesChildFragment.onCustomerCheck(atomicBoolean, checkBox, view);
                return;
            case 3:
                KitchenPrinterPreferencesChildFragment.onOneKitchenCheck(atomicBoolean, checkBox, view);
                return;
            case 4:
                KitchenPrinterPreferencesChildFragment.onKitchenCheck(atomicBoolean, checkBox, view);
                return;
            default:
                KitchenPrinterPreferencesChildFragment.onCustomerCheck(atomicBoolean, checkBox, view);
                return;
        }
    }
}
