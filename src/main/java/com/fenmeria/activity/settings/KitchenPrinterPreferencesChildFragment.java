/*
 * Builds the kitchen printer settings screen and wires each preference to a listener object whose
 * integer id picks one of the static forwarders further down. Each forwarder receives the fragment
 * as an argument and calls into the shared base class, which reads and writes the keys and AppData
 * fields of the "Kitchen" slot. The test print runs on a new thread and then posts back to the UI
 * thread to refresh the summaries. The base method must build the address dialog before the
 * override below wires that dialog's listeners and buttons.
 */
package com.fenmeria.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The kitchen printer: the mirror of the cash printer screen with the kitchen keys. */
public class KitchenPrinterPreferencesChildFragment extends PrinterPreferencesFragment {

    public KitchenPrinterPreferencesChildFragment() {
        // With the slot "Kitchen", key("PRINTER_TYPE") gives "PRINTER_TYPE_KITCHEN" and kitchen()
        // is true, so every shared base method touches the kitchen fields.
        super("Kitchen");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be set before any findPreference call, or the lookups below return
        // null and the setter calls throw NullPointerException.
        setPreferencesFromResource(R.xml.kitchen_printer_preferences, rootKey);
        ListPreference type = findPreference("PRINTER_TYPE_KITCHEN");
        // Each list is handed in along with the fragment. onPrinterTypeChange and onCodePageChange
        // below take such a list to set that list's own summary.
        type.setOnPreferenceChangeListener(new KitchenPrinterListChangeListener(this, type, 0));
        ListPreference codePage = findPreference("CODE_PAGE_KITCHEN");
        codePage.setOnPreferenceChangeListener(new KitchenPrinterListChangeListener(this, codePage, 1));
        // In KitchenPrinterPreferenceListener's click table, id 1 reaches onBluetoothClick and id
        // 5 reaches onUsbClick.
        findPreference("BLUETOOTH_KITCHEN").setOnPreferenceClickListener(new KitchenPrinterPreferenceListener(this, 1));
        findPreference("USB_KITCHEN").setOnPreferenceClickListener(new KitchenPrinterPreferenceListener(this, 5));
        // Id 0 has no click branch of its own, so it reaches the test print through the default
        // branch. Any id other than 1 and 5 would do the same.
        findPreference("PRINT_TEST_KITCHEN").setOnPreferenceClickListener(new KitchenPrinterPreferenceListener(this, 0));
        // This is the override below, so the kitchen listeners get attached to the dialog the base
        // class builds.
        findPreference("PRINTER_IP_KITCHEN").setOnPreferenceClickListener(this::showIpDialog);
        findPreference("RESET_KITCHEN").setOnPreferenceClickListener(preference -> {
            // The layout has a text field and two buttons. The text field is hidden, which leaves
            // only the reset message with confirm and cancel.
            View view = getLayoutInflater().inflate(R.layout.dialog_1edittext_2button, null);
            view.findViewById(R.id.txtMealCategory).setVisibility(View.GONE);
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.printerReset).setView(view).create();
            // Id 0 runs onResetConfirm. Any other id, here 1, runs onResetCancel.
            view.findViewById(R.id.confirm_button).setOnClickListener(new KitchenPrinterResetButtonListener(this, dialog, 0));
            view.findViewById(R.id.cancel_button).setOnClickListener(new KitchenPrinterResetButtonListener(this, dialog, 1));
            dialog.show();
            return true;
        });
        // The check boxes get ids 3, 4 and 5. PrinterTicketCheckBoxListener routes these to this
        // class's one-kitchen, kitchen and, through its default branch, customer targets. The
        // values 2 and 17 are the confirm and cancel cases passed on to the button listeners.
        findPreference("TICKETS_KITCHEN").setOnPreferenceClickListener(preference -> showTicketsDialog(3, 2, 17));
        // The type summary shows AppData.printerTypeKitchen as soon as the screen opens.
        refreshSummaries();
    }

    @Override
    boolean showIpDialog(Preference preference) {
        // The base call leaves a new, unshown dialog in ipDialog, so the listeners must be
        // attached to it after this line.
        super.showIpDialog(preference);
        ipDialog.setOnShowListener(new PrinterIpDialogShowListener(this, ipDialog, 1));
        ipDialog.setOnCancelListener(new PrinterIpDialogCancelListener(this, 1));
        // AlertDialog buttons exist only once the dialog is shown, so getButton must come after
        // show(). Replacing their click listeners keeps the dialog open when onIpConfirm rejects
        // an empty address, because that path returns without dismissing.
        ipDialog.show();
        // This finds the field the base created with the id R.id.edtPrinterIp.
        EditText editText = ipDialog.findViewById(R.id.edtPrinterIp);
        ipDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new KitchenPrinterIpButtonListener(this, editText, ipDialog, 0));
        ipDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new KitchenPrinterIpButtonListener(this, editText, ipDialog, 1));
        return true;
    }


    public static void onKitchenPrinterItemClick(KitchenPrinterPreferencesChildFragment fragment, int printerId, AtomicBoolean oneKitchen, AtomicBoolean kitchen, AtomicBoolean customer, AlertDialog dialog, View view) {
        // The flags hold the check box states gathered while the tickets dialog was open.
        fragment.onPrinterFlags(printerId, oneKitchen, kitchen, customer, dialog);
    }

    public static void onPrinterMapItemClick(KitchenPrinterPreferencesChildFragment fragment, HashMap<String, String> map, DialogInterface dialog, int which) {
        // which is the tapped row's position, and the map is keyed by that position as a string.
        fragment.onBluetoothPicked(map, dialog, which);
    }

    public static void onPrinterListItemClick(KitchenPrinterPreferencesChildFragment fragment, ArrayList<String> list, DialogInterface dialog, int which) {
        fragment.onNamePicked(list, dialog, which);
    }

    // Preference change bodies (KitchenPrinterPreferenceListener): no row sets them (README, unjoined cases).
    public static boolean onValueChangeCase0(KitchenPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeDefault(KitchenPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeCase2(KitchenPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeCase3(KitchenPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeCase4(KitchenPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }
    public static boolean onValueChangeCase7(KitchenPrinterPreferencesChildFragment f, Preference p, Object v) { return f.onValueChange(p, v); }

    // Preference click bodies (KitchenPrinterPreferenceListener): test ticket, Bluetooth list, USB list.
    public static boolean onPrintTestClick(KitchenPrinterPreferencesChildFragment f, Preference p) {
        // A new thread keeps the blocking print off the main thread. Returning true marks the
        // click as handled.
        new Thread(new KitchenPrinterTestRunnable(f, 0)).start();
        return true;
    }
    public static boolean onBluetoothClick(KitchenPrinterPreferencesChildFragment f, Preference p) { return f.showBluetoothDevices(); }
    public static boolean onUsbClick(KitchenPrinterPreferencesChildFragment f, Preference p) { return f.showUsbDevices(); }

    // Runnables (KitchenPrinterTestRunnable).
    public static void runPrintTest(KitchenPrinterPreferencesChildFragment f) {
        // This blocks the worker thread until the print call returns.
        f.printTest();
        Activity activity = f.getActivity();
        // The fragment may have been detached while printing. In that case getActivity() is null
        // and the refresh is skipped.
        if (activity != null) {
            // Id 1 reaches onPrintTestDone, which touches views and so runs on the UI thread.
            activity.runOnUiThread(new KitchenPrinterTestRunnable(f, 1));
        }
    }
    public static void onPrintTestDone(KitchenPrinterPreferencesChildFragment f) { f.refreshSummaries(); }

    // Reset dialog buttons (KitchenPrinterResetButtonListener): OK leaves the kitchen slot without a printer.
    public static void onResetConfirm(KitchenPrinterPreferencesChildFragment f, AlertDialog d, View v) {
        // onTypeChange updates AppData, the settings table and the summary. setValue then moves
        // the list's stored choice without going through the change listener again.
        f.onTypeChange(f.findPreference("PRINTER_TYPE_KITCHEN"), "NO Printer_Kitchen");
        ((ListPreference) f.findPreference("PRINTER_TYPE_KITCHEN")).setValue("NO Printer_Kitchen");
        d.dismiss();
    }
    /**
     * Cancel only closes the dialog and changes nothing.
     */
    public static void onResetCancel(KitchenPrinterPreferencesChildFragment f, AlertDialog d, View v) { d.dismiss(); }

    // Network address dialog (KitchenPrinterIpButtonListener, and PrinterIpDialogShowListener/PrinterIpDialogCancelListener with ids other than 0).
    public static void onIpConfirmClick(KitchenPrinterPreferencesChildFragment f, EditText e, AlertDialog d, View v) { f.onIpConfirm(e, d); }
    /**
     * The typed address is discarded.
     */
    public static void onIpCancelClick(KitchenPrinterPreferencesChildFragment f, EditText e, AlertDialog d, View v) { d.dismiss(); }
    /**
     * Puts the input focus on the address field when the dialog appears.
     */
    public static void onIpDialogShow(KitchenPrinterPreferencesChildFragment f, AlertDialog d, DialogInterface di) { f.onDialogShow(d); }
    /**
     * A cancel from back or an outside tap re-reads the type summary from AppData.
     */
    public static void onIpDialogCancel(KitchenPrinterPreferencesChildFragment f, DialogInterface di) { f.refreshSummaries(); }

    // List changes (KitchenPrinterListChangeListener): printer type, code page.
    public static boolean onPrinterTypeChange(KitchenPrinterPreferencesChildFragment f, ListPreference l, Preference p, Object v) { return f.onTypeChange(l, v); }
    /**
     * The code page is stored under the preference's own key, "CODE_PAGE_KITCHEN", not one built
     * by key().
     */
    public static boolean onCodePageChange(KitchenPrinterPreferencesChildFragment f, ListPreference l, Preference p, Object v) { return f.onListChange(l, p, v); }

    // Values kept in the shared preferences (PrinterEditorChangeListener ids 2 and up): no row sets them (README, unjoined cases).
    public static boolean onEditorChangeCase2(SharedPreferences.Editor e, Preference p, Object v) { return onEditorChange(e, p, v); }
    /**
     * Writes to the editor's shared preferences and not to the parent's settings table.
     */
    public static boolean onEditorChangeDefault(SharedPreferences.Editor e, Preference p, Object v) { return onEditorChange(e, p, v); }

    // Ticket check boxes (PrinterTicketCheckBoxListener ids 3 and up).
    public static void onOneKitchenCheck(AtomicBoolean a, CheckBox c, View v) { onCheck(a, c); }
    /**
     * Each box copies its checked state into its own flag, and the confirm button reads that flag
     * later.
     */
    public static void onKitchenCheck(AtomicBoolean a, CheckBox c, View v) { onCheck(a, c); }
    public static void onCustomerCheck(AtomicBoolean a, CheckBox c, View v) { onCheck(a, c); }

    // Dialog buttons handed over by report.DialogClickListener (ids 17, 18).
    public static void onTicketsCancelClick(AlertDialog d, View v) { d.dismiss(); }
    /**
     * Only closes the dialog.
     */
    public static void onDismissClickCase18(AlertDialog d, View v) { d.dismiss(); }
}
