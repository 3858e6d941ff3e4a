/*
 * Handles clicks on buttons inside an AlertDialog, with an integer code fixed at construction
 * selecting the action. Most codes just dismiss the dialog. Code 2 also clears the customer and
 * address kept in the shared AppData state after dismissing. Codes 8, 9 and 10 pass the dialog and
 * the clicked view to static handlers on CashPrinterPreferencesChildFragment, and codes 17 and 18
 * do the same with KitchenPrinterPreferencesChildFragment. Codes outside 0 to 28 reach the default
 * branch and dismiss.
 */
package com.fenmeria.activity.report;

import android.app.AlertDialog;
import android.view.View;

import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment;
import com.fenmeria.activity.stockmanagement.StockManagementFragment;
import com.fenmeria.activity.tablemanagement.TableManagementFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.model.AppData;

import org.slf4j.Logger;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Action code; codes are told apart only by number here, so whoever creates the listener must
     * pass the value whose branch does the wanted work.
     */
    public final int classId;
    /**
     * The dialog each branch acts on, either dismissing it directly or handing it to a settings
     * fragment handler.
     */
    public final AlertDialog dialog;

    public DialogClickListener(AlertDialog dialog, int i) {
        this.classId = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AlertDialog alertDialog = this.dialog;
        // Codes 0, 1, 3 to 7, 11 to 16, 19 to 28 and default all end the same way: the dialog is
        // dismissed and no other state changes.
        switch (this.classId) {
            case 0: {
                Logger log = ReportFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 1:
                alertDialog.dismiss();
                return;
            case 2:
                // Dismisses first, then sets the global customer and customer address to null, so
                // any later reader of AppData sees no customer selected.
                alertDialog.dismiss();
                AppData.customer = null;
                AppData.customerAddress = null;
                return;
            case 3:
                alertDialog.dismiss();
                return;
            case 4:
                alertDialog.dismiss();
                return;
            case 5:
                alertDialog.dismiss();
                return;
            case 6:
                alertDialog.dismiss();
                return;
            case 7:
                alertDialog.dismiss();
                return;
            case 8:
                // For codes 8 to 10 this listener does not dismiss the dialog itself, so whether
                // it closes depends on the cash printer handlers that receive it.
                CashPrinterPreferencesChildFragment.onTicketsCancelClick(alertDialog, v);
                return;
            case 9:
                CashPrinterPreferencesChildFragment.onDismissClickCase9(alertDialog, v);
                return;
            case 10:
                CashPrinterPreferencesChildFragment.onDismissClickCase10(alertDialog, v);
                return;
            case 11: {
                Logger log = CashUserSettingsFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 12: {
                Logger log = CashUserSettingsFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 13: {
                Logger log = CashUserSettingsFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 14: {
                Logger log = CashUserSettingsFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 15: {
                Logger log = CashUserSettingsFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 16: {
                Logger log = CashUserSettingsFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 17:
                // Codes 17 and 18 delegate the same way to the kitchen printer settings, which
                // then decide what happens to the dialog.
                KitchenPrinterPreferencesChildFragment.onTicketsCancelClick(alertDialog, v);
                return;
            case 18:
                KitchenPrinterPreferencesChildFragment.onDismissClickCase18(alertDialog, v);
                return;
            case 19: {
                Logger log = StockManagementFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 20: {
                Logger log = TableManagementFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 21: {
                Logger log = TableManagementFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 22: {
                Logger log = TableManagementFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 23:
                alertDialog.dismiss();
                return;
            case 24: {
                Logger log = TableOrdersFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 25: {
                Logger log = TableOrdersFragment.log;
                alertDialog.dismiss();
                return;
            }
            case 26:
                alertDialog.dismiss();
                return;
            case 27:
                alertDialog.dismiss();
                return;
            case 28:
                alertDialog.dismiss();
                return;
            // Unlisted codes, such as negatives or values above 28, still close the dialog instead
            // of leaving it open.
            default:
                alertDialog.dismiss();
                return;
        }
    }
}
