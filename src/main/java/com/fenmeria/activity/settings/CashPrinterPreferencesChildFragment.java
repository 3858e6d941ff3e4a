/*
 * Builds the cash printer's settings screen and sends each of its events to a static body in this
 * class, which then calls the inherited printer methods. onCreatePreferences inflates the screen
 * and gives each preference a small listener object whose int id picks the body to run, then
 * refreshes the summaries. The test ticket prints on a new thread and hands back to the main
 * thread to refresh the summaries. The network address dialog gets its show, cancel and button
 * handlers in showIpDialog. The reset dialog sets the printer type to no printer through the same
 * onTypeChange that a type change uses.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.fenmeria.model.AppData;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The cash printer: type, Bluetooth or USB device, network address, code page, test ticket. */
public class CashPrinterPreferencesChildFragment extends PrinterPreferencesFragment {

    public CashPrinterPreferencesChildFragment() {
        super("Cash");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.cash_printer_preferences, rootKey);
        // Each key looked up here is used without a null check, so every one of them must exist in
        // cash_printer_preferences.
        ListPreference type = findPreference("PRINTER_TYPE_CASH");
        // Id 0 sends type changes to onPrinterTypeChange, and id 1 below sends code page changes
        // to onCodePageChange, each together with its own captured list.
        type.setOnPreferenceChangeListener(new CashPrinterListChangeListener(this, type, 0));
        ListPreference codePage = findPreference("CODE_PAGE_CASH");
        codePage.setOnPreferenceChangeListener(new CashPrinterListChangeListener(this, codePage, 1));
        // For clicks, ids 2, 3 and 4 reach the Bluetooth, USB and network address bodies. Id 0 on
        // the test preference falls into the click default, which is onPrintTestClick.
        findPreference("BLUETOOTH_CASH").setOnPreferenceClickListener(new CashPrinterPreferenceListener(this, 2));
        findPreference("USB_CASH").setOnPreferenceClickListener(new CashPrinterPreferenceListener(this, 3));
        findPreference("PRINTER_IP_CASH").setOnPreferenceClickListener(new CashPrinterPreferenceListener(this, 4));
        findPreference("PRINT_TEST_CASH").setOnPreferenceClickListener(new CashPrinterPreferenceListener(this, 0));
        // Reset asks first: OK (id 0) runs onResetConfirm, and cancel (id 1, the default case)
        // only dismisses.
        findPreference("RESET_CASH").setOnPreferenceClickListener(preference -> {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.printerReset)
                    .setPositiveButton(R.string.ok, new CashPrinterResetDialogListener(this, 0))
                    .setNegativeButton(R.string.cancel, new CashPrinterResetDialogListener(this, 1)).show();
            return true;
        });
        // The three numbers go unchanged to the inherited showTicketsDialog, and its boolean
        // becomes the click result.
        findPreference("TICKETS_CASH").setOnPreferenceClickListener(preference -> showTicketsDialog(0, 1, 8));
        // Summaries are refreshed once here. After that, only the cancel click, test-done and
        // network address cancel bodies refresh them.
        refreshSummaries();
    }

    @Override
    boolean showIpDialog(Preference preference) {
        // The inherited call comes first because the lines below use the ipDialog field straight
        // after it.
        super.showIpDialog(preference);
        // Show and cancel listeners are set before show() so that the first showing already
        // triggers them.
        ipDialog.setOnShowListener(new PrinterIpDialogShowListener(this, ipDialog, 0));
        ipDialog.setOnCancelListener(new PrinterIpDialogCancelListener(this, 0));
        ipDialog.show();
        // Views and buttons are looked up only after show(), because an AlertDialog creates them
        // when it is first shown and getButton returns null before that.
        EditText editText = ipDialog.findViewById(R.id.edtPrinterIp);
        // Setting the button's own click listener replaces the dialog's automatic dismiss, so the
        // dialog stays open until a body calls dismiss.
        ipDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CashPrinterIpButtonListener(this, editText, ipDialog, 0));
        ipDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CashPrinterIpButtonListener(this, editText, ipDialog, 1));
        return true;
    }


    /**
     * The clicked view is ignored; the three flags and the dialog go on to onPrinterFlags.
     */
    public static void onCashPrinterItemClick(CashPrinterPreferencesChildFragment fragment, int printerId, AtomicBoolean oneKitchen, AtomicBoolean kitchen, AtomicBoolean customer, AlertDialog dialog, View view) {
        fragment.onPrinterFlags(printerId, oneKitchen, kitchen, customer, dialog);
    }

    public static void onPrinterMapItemClick(CashPrinterPreferencesChildFragment fragment, HashMap<String, String> map, DialogInterface dialog, int which) {
        fragment.onBluetoothPicked(map, dialog, which);
    }

    public static void onPrinterListItemClick(CashPrinterPreferencesChildFragment fragment, ArrayList<String> list, DialogInterface dialog, int which) {
        fragment.onNamePicked(list, dialog, which);
    }

    public static void onCashPrinterCancelClick(CashPrinterPreferencesChildFragment fragment, AlertDialog dialog, View view) {
        dialog.dismiss();
        fragment.refreshSummaries();
    }

    // Preference change bodies (CashPrinterPreferenceListener): no row sets them (README, unjoined cases).
    public static boolean onValueChangeCase0(CashPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    /**
     * All five change bodies end in the same onValueChange, so on this path the id makes no
     * difference to the result.
     */
    public static boolean onValueChangeCase1(CashPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeDefault(CashPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeCase5(CashPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeCase6(CashPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }

    // Preference click bodies (CashPrinterPreferenceListener): test ticket, Bluetooth list, USB list, network address.
    public static boolean onPrintTestClick(CashPrinterPreferencesChildFragment f, Preference p) {
        // The click returns true at once. The ticket is printed on a new thread (runnable id 0),
        // so the click callback does not wait for the printer.
        new Thread(new CashPrinterTestRunnable(f, 0)).start();
        return true;
    }
    /**
     * The boolean each show method returns becomes the click result.
     */
    public static boolean onBluetoothClick(CashPrinterPreferencesChildFragment f, Preference p) { return f.showBluetoothDevices(); }
    public static boolean onUsbClick(CashPrinterPreferencesChildFragment f, Preference p) { return f.showUsbDevices(); }
    public static boolean onPrinterIpClick(CashPrinterPreferencesChildFragment f, Preference p) { return f.showIpDialog(p); }

    // Values kept in the shared preferences (PrinterEditorChangeListener): no row sets them (README, unjoined cases).
    public static boolean onEditorChangeCase0(android.content.SharedPreferences.Editor e, Preference p, Object v) { return onEditorChange(e, p, v); }
    /**
     * Both editor cases share onEditorChange and neither of them uses a fragment.
     */
    public static boolean onEditorChangeCase1(android.content.SharedPreferences.Editor e, Preference p, Object v) { return onEditorChange(e, p, v); }

    // List changes (CashPrinterListChangeListener): printer type, code page; the default case has no row (README, unjoined cases).
    public static boolean onPrinterTypeChange(CashPrinterPreferencesChildFragment f, ListPreference l, Preference p, Object v) { return f.onTypeChange(l, v); }
    /**
     * The code page body gets both the captured list and the changed preference. The type body
     * above drops the changed preference, and the default body below drops the list.
     */
    public static boolean onCodePageChange(CashPrinterPreferencesChildFragment f, ListPreference l, Preference p, Object v) { return f.onListChange(l, p, v); }
    public static boolean onListChangeDefault(CashPrinterPreferencesChildFragment f, ListPreference l, Preference p, Object v) { return f.onValueChange(p, v); }

    // Runnables (CashPrinterTestRunnable): the test ticket off the main thread, then the summaries on it.
    public static void runPrintTest(CashPrinterPreferencesChildFragment f) {
        // This runs on the worker thread. When printing returns, runnable id 1 is posted to the
        // main thread to refresh the summaries. requireActivity throws IllegalStateException if
        // the fragment is no longer attached by then.
        f.printTest();
        f.requireActivity().runOnUiThread(new CashPrinterTestRunnable(f, 1));
    }
    public static void onPrintTestDone(CashPrinterPreferencesChildFragment f) { f.refreshSummaries(); }

    // Network address dialog (CashPrinterIpButtonListener OK/cancel, PrinterIpDialogShowListener shown, PrinterIpDialogCancelListener cancelled).
    public static void onIpConfirmClick(CashPrinterPreferencesChildFragment f, EditText e, AlertDialog d, View v) { f.onIpConfirm(e, d); }
    /**
     * Cancel only dismisses. dismiss does not fire the cancel listener, so onIpDialogCancel and
     * its summary refresh run only when the dialog is cancelled, for example by the back key.
     */
    public static void onIpCancelClick(CashPrinterPreferencesChildFragment f, EditText e, AlertDialog d, View v) { d.dismiss(); }
    public static void onIpDialogShow(CashPrinterPreferencesChildFragment f, AlertDialog d, DialogInterface di) { f.onDialogShow(d); }
    public static void onIpDialogCancel(CashPrinterPreferencesChildFragment f, DialogInterface di) { f.refreshSummaries(); }

    // Ticket check boxes (PrinterTicketCheckBoxListener).
    public static void onOneKitchenCheck(AtomicBoolean a, CheckBox c, View v) { onCheck(a, c); }
    /**
     * All three check boxes run the same onCheck, each with its own flag and box.
     */
    public static void onKitchenCheck(AtomicBoolean a, CheckBox c, View v) { onCheck(a, c); }
    public static void onCustomerCheck(AtomicBoolean a, CheckBox c, View v) { onCheck(a, c); }

    // Reset dialog (CashPrinterResetDialogListener): OK leaves the cash slot without a printer.
    public static void onResetConfirm(CashPrinterPreferencesChildFragment f, DialogInterface d, int which) {
        // onTypeChange runs first with the no-printer value. setValue then stores that value
        // without calling the change listener, because ListPreference.setValue does not go through
        // callChangeListener, so onPrinterTypeChange does not run a second time.
        f.onTypeChange(f.findPreference("PRINTER_TYPE_CASH"), "NO Printer_Cash");
        ((ListPreference) f.findPreference("PRINTER_TYPE_CASH")).setValue("NO Printer_Cash");
        d.dismiss();
    }
    public static void onResetCancel(CashPrinterPreferencesChildFragment f, DialogInterface d, int which) { d.dismiss(); }

    // Dialog buttons handed over by report.DialogClickListener (ids 8, 9, 10).
    public static void onTicketsCancelClick(AlertDialog d, View v) { d.dismiss(); }
    /**
     * Ids 9 and 10 only dismiss, the same as the tickets cancel body.
     */
    public static void onDismissClickCase9(AlertDialog d, View v) { d.dismiss(); }
    public static void onDismissClickCase10(AlertDialog d, View v) { d.dismiss(); }
}
