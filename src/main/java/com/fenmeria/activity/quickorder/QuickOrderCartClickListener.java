/*
 * Routes clicks from dialogs to one of three actions, chosen by classId when the listener is
 * built. In quantity mode it reads two text fields into a cart item, recomputes the item's main
 * quantity, refreshes the shared total price and the fragment's views, then dismisses the dialog.
 * In the printer modes it passes its stored values to a static click handler of the cash or
 * kitchen printer settings fragment. The fields are typed loosely so the same slots carry
 * different values per mode, and onClick casts them back, so the constructor used must match
 * classId.
 */
package com.fenmeria.activity.quickorder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment;
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

// Shared click listener: 0 = quantity dialog of a cart item, 1 = cash printer list, other = kitchen printer list.
public final class QuickOrderCartClickListener implements View.OnClickListener {
    /**
     * Only the quantity constructor sets 0. The printer constructor copies its last argument, so
     * that argument must be nonzero there, or onClick would cast the printer values to TextView
     * and throw ClassCastException.
     */
    public final int classId;
    public final AlertDialog dialog;
    /**
     * Cart position in quantity mode, printer ID in the printer modes.
     */
    public final int value;
    /**
     * Quantity mode: the QuickOrderFragment to refresh. Printer modes: the customerPrinterSelected
     * flag.
     */
    public final Object holder;
    /**
     * Quantity mode: the ikram quantity field. Printer modes: the settings fragment that onClick
     * casts to the cash or kitchen subclass.
     */
    public final Object target;
    /**
     * Quantity mode: the zayi quantity field. Printer modes: the oneKitchenPrinterSelected flag.
     */
    public final Object other;
    /**
     * Quantity mode: the cart item being edited. Printer modes: the kitchenPrinterSelected flag.
     */
    public final Serializable extra;
    
    /**
     * Quantity mode. The holder must be a QuickOrderFragment, since onClick casts it.
     */
    public QuickOrderCartClickListener(QuickOrderCartInteractor interactor, TextView ikramQuantityvalue, TextView zayiQuantityvalue, OrderCartItem item, int position, QuickOrderFragment holder, AlertDialog dialog) {
        classId = 0;
        target = ikramQuantityvalue;
        other = zayiQuantityvalue;
        extra = item;
        value = position;
        this.holder = holder;
        this.dialog = dialog;
    }
    
    /**
     * Printer mode: i is 1 for the cash handler, any other nonzero value for the kitchen handler.
     * The flags are shared AtomicBoolean objects, so changes the handler makes are seen by every
     * holder of the same objects.
     */
    public QuickOrderCartClickListener(PreferenceFragmentCompat target, int kitchenPrinterID, AtomicBoolean oneKitchenPrinterSelected, AtomicBoolean kitchenPrinterSelected, final AtomicBoolean customerPrinterSelected, AlertDialog kitchenPrinterListDialog, int i) {
        classId = i;
        this.target = target;
        value = kitchenPrinterID;
        other = oneKitchenPrinterSelected;
        extra = kitchenPrinterSelected;
        holder = customerPrinterSelected;
        dialog = kitchenPrinterListDialog;
    }
    
    @Override
    public void onClick(View view) {
        switch (classId) {
            case 0 -> {
                // Blank fields become "0" so parseDouble does not throw on ""; other text that is
                // no number (a lone ".") leaves the dialog open with the line unchanged.
                if (((TextView) target).getText().toString().equals(""))
                    ((TextView) target).setText("0");
                if (((TextView) other).getText().toString().equals(""))
                    ((TextView) other).setText("0");
                // Captured before the item is written so the later comparison can tell whether the
                // main quantity really changed.
                double previousMainquantity = ((OrderCartItem) extra).mainquantity;
                double ikramquantity;
                double zayiquantity;
                try {
                    ikramquantity = Double.parseDouble(((TextView) target).getText().toString());
                    zayiquantity = Double.parseDouble(((TextView) other).getText().toString());
                } catch (NumberFormatException e) {
                    // Both parses finish before any field is written, so a bad second field also
                    // leaves ikramquantity untouched.
                    return;
                }
                ((OrderCartItem) extra).ikramquantity = ikramquantity;
                ((OrderCartItem) extra).zayiquantity = zayiquantity;
                ((OrderCartItem) extra).mainquantity = ((OrderCartItem) extra).quantity - (((OrderCartItem) extra).ikramquantity + ((OrderCartItem) extra).zayiquantity);
                // mainquantity is quantity minus both deductions; for example, 5 - (1 + 2) = 2.
                // The price and views are refreshed only when it changed, and the dialog closes
                // either way.
                if (previousMainquantity != ((OrderCartItem) extra).mainquantity) {
                    // Sums AppData.price over the whole cart, so it must run after mainquantity is
                    // updated.
                    QuickOrderCartInteractor.getTotalPrice();
                    QuickOrderFragment quickOrderFragment = (QuickOrderFragment) holder;
                    // The summary adapter may not exist yet; only the notify is skipped then, and
                    // the order info is still refreshed.
                    if (quickOrderFragment.quickOrderSummaryAdapter != null) {
                        quickOrderFragment.quickOrderSummaryAdapter.notifyDataSetChanged();
                    }
                    quickOrderFragment.refreshOrderInfo((OrderCartItem) extra);
                }
                dialog.dismiss();
            }
            // The printer ID, the three flags and the dialog pass through unchanged, along with
            // the clicked view.
            case 1 -> CashPrinterPreferencesChildFragment.onCashPrinterItemClick((CashPrinterPreferencesChildFragment) target, value, (AtomicBoolean) other, (AtomicBoolean) extra, (AtomicBoolean) holder, dialog, view);
            default -> KitchenPrinterPreferencesChildFragment.onKitchenPrinterItemClick((KitchenPrinterPreferencesChildFragment) target, value, (AtomicBoolean) other, (AtomicBoolean) extra, (AtomicBoolean) holder, dialog, view);
        }
    }
}
