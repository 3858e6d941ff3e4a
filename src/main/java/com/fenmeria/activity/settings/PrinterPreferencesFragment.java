/*
 * Holds the logic that the cash and kitchen printer screens share, with the slot string deciding
 * which settings keys and AppData fields are used. Handlers update static AppData fields, persist
 * values through the parent CashUserSettingsFragment's insertOrUpdate, and refresh preference
 * summaries. The fragment must be a child of CashUserSettingsFragment, because parent() casts the
 * parent fragment to that type. ipDialog carries the address dialog from showIpDialog to the
 * subclass override, which shows it and wires its buttons.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fenmeria.activity.quickorder.QuickOrderFragmentDialogListener;
import com.fenmeria.model.AppData;
import com.fenmeria.util.printer.USBPrinter;
import com.reposwaiter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the cash and kitchen printer screens share; the slot ("Cash" or "Kitchen") picks the
 * settings keys, the AppData fields and the dialog ids.
 */
abstract class PrinterPreferencesFragment extends PreferenceFragmentCompat {
    /**
     * Fixed at construction. It selects every key suffix and AppData field used below.
     */
    final String slot;
    /**
     * Set by showIpDialog and read right after by the subclass override.
     */
    AlertDialog ipDialog;

    PrinterPreferencesFragment(String slot) {
        this.slot = slot;
    }

    boolean kitchen() {
        // An exact, case-sensitive match. Any other slot is treated as cash.
        return "Kitchen".equals(slot);
    }

    String key(String name) {
        // For example, "PRINTER_IP" with the slot "Kitchen" gives "PRINTER_IP_KITCHEN".
        // Locale.ROOT keeps the upper-casing the same whatever the device language.
        return name + "_" + slot.toUpperCase(Locale.ROOT);
    }

    CashUserSettingsFragment parent() {
        // Throws ClassCastException if the fragment is hosted under any other parent.
        return (CashUserSettingsFragment) getParentFragment();
    }

    /** The printer type: NO Printer_x, BLUETOOTH, USB or ETHERNET. */
    boolean onTypeChange(ListPreference list, Object newValue) {
        String type = newValue.toString();
        if (kitchen()) {
            AppData.printerTypeKitchen = type;
        } else {
            AppData.printerTypeCash = type;
        }
        // The raw value is stored under the slot's key, while the summary line below shows the
        // matching entry label instead.
        parent().insertOrUpdate(key("PRINTER_TYPE"), type);
        list.setSummary(list.getEntries()[list.findIndexOfValue(type)]);
        return true;
    }

    /** The code page the printer's tickets are written in (USBPrinter); it lands in the settings table too. */
    boolean onListChange(ListPreference list, Preference preference, Object newValue) {
        // findIndexOfValue returns -1 for a value not in the list. The summary then stays as it
        // was, but the value is still stored below.
        int index = list.findIndexOfValue(newValue.toString());
        if (index >= 0) {
            list.setSummary(list.getEntries()[index]);
        }
        if (kitchen()) {
            AppData.EthPrinterCodePageKitchen = newValue.toString();
        } else {
            AppData.EthPrinterCodePageCash = newValue.toString();
        }
        // Stored under the preference's own key, so the row name comes from the preferences
        // resource.
        parent().insertOrUpdate(preference.getKey(), newValue.toString());
        return true;
    }

    /** A plain setting of the printer (no row of the screens sets one: README, unjoined cases). */
    boolean onValueChange(Preference preference, Object newValue) {
        // String.valueOf turns a null into the text "null" and a Boolean into "true" or "false".
        parent().insertOrUpdate(preference.getKey(), String.valueOf(newValue));
        return true;
    }

    static boolean onEditorChange(SharedPreferences.Editor editor, Preference preference, Object newValue) {
        // apply() writes in the background. The true return accepts the new value.
        editor.putString(preference.getKey(), String.valueOf(newValue));
        editor.apply();
        return true;
    }

    /** The paired Bluetooth devices, position to address; a pick connects that printer. */
    boolean showBluetoothDevices() {
        // The adapter is null on a device without Bluetooth, and the dialog then opens with an
        // empty list.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        AppData.mBluetoothAdapter = adapter;
        HashMap<String, String> map = new HashMap<>();
        ArrayList<String> names = new ArrayList<>();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // The key is the position as a string, taken before the name is added. The first
                // device becomes "0" and the second "1", matching the index the dialog later
                // passes back as which.
                map.put(String.valueOf(names.size()), device.getAddress());
                // A device with no name is listed by its address.
                names.add(device.getName() == null ? device.getAddress() : device.getName());
            }
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.bluetoothDevices)
                .setItems(names.toArray(new String[0]), new QuickOrderFragmentDialogListener(kitchen() ? 6 : 3, this, map)).show();
        return true;
    }

    void onBluetoothPicked(HashMap<String, String> map, DialogInterface dialog, int which) {
        String address = map.get(String.valueOf(which));
        // Uses the adapter saved by showBluetoothDevices, so that method must have run first.
        BluetoothDevice device = AppData.mBluetoothAdapter.getRemoteDevice(address);
        if (kitchen()) {
            AppData.bluetoothprinterdiviceaddressKitchen = address;
            AppData.mBluetoothDeviceKitchen = device;
        } else {
            AppData.bluetoothprinterdiviceaddressCash = address;
            AppData.mBluetoothDeviceCash = device;
        }
        dialog.dismiss();
        // The connect runs on its own thread, with id 1 for kitchen and 0 for cash.
        new Thread(new CashUserSettingsFragmentBluetoothConnector(parent(), kitchen() ? 1 : 0)).start();
    }

    /** A name picked from a plain list goes to the printer name setting. */
    void onNamePicked(ArrayList<String> list, DialogInterface dialog, int which) {
        // which indexes the same list the dialog showed.
        parent().insertOrUpdate(key("PRINTER_NAME"), list.get(which));
        dialog.dismiss();
    }

    boolean showUsbDevices() {
        // The parent gets 0 for kitchen and 2 for cash.
        parent().showUsbDevices(kitchen() ? 0 : 2);
        return true;
    }

    /** The printer's network address dialog (OK stores it, cancel closes). */
    boolean showIpDialog(Preference preference) {
        EditText editText = new EditText(getActivity());
        // The id lets the subclass and onDialogShow find this code-built field by
        // R.id.edtPrinterIp.
        editText.setId(R.id.edtPrinterIp);
        editText.setText(parent().settingsService.getValue(key("PRINTER_IP")));
        // The buttons are given null listeners here, and the subclass replaces them after show().
        ipDialog = new AlertDialog.Builder(getActivity()).setTitle(preference.getTitle()).setView(editText)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
        return true;
    }

    void onIpConfirm(EditText editText, AlertDialog dialog) {
        // Trimming means an input of only spaces counts as empty. It gets the error, and the
        // dialog stays open.
        String ip = editText.getText().toString().trim();
        if (ip.isEmpty()) {
            editText.setError(getString(R.string.printerIpEmpty));
            return;
        }
        // Storing, updating AppData and setting the summary all happen before dismiss, and only
        // for a non-empty address.
        parent().insertOrUpdate(key("PRINTER_IP"), ip);
        if (kitchen()) {
            AppData.EthPrinterIpAddressKitchen = ip;
        } else {
            AppData.EthPrinterIpAddressCash = ip;
        }
        findPreference(key("PRINTER_IP")).setSummary(ip);
        dialog.dismiss();
    }

    void onDialogShow(AlertDialog dialog) {
        EditText editText = dialog.findViewById(R.id.edtPrinterIp);
        // Guards against the lookup returning null.
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /** A test ticket on this slot's printer, off the main thread. */
    void printTest() {
        // Blocking, so callers run it on a worker thread.
        USBPrinter.getInstance(parent().mUsbManager, requireContext()).print(slot, getString(R.string.printerTest) + " " + slot);
    }

    void refreshSummaries() {
        Preference type = findPreference(key("PRINTER_TYPE"));
        if (type != null) {
            // Shows the raw stored type, while onTypeChange shows the entry label.
            type.setSummary(kitchen() ? AppData.printerTypeKitchen : AppData.printerTypeCash);
        }
    }

    static void onCheck(AtomicBoolean flag, CheckBox box) {
        flag.set(box.isChecked());
    }

    /** Which tickets a listed printer takes: one kitchen, kitchen, customer. */
    void onPrinterFlags(int printerId, AtomicBoolean oneKitchen, AtomicBoolean kitchenFlag, AtomicBoolean customer, AlertDialog dialog) {
        // For printer 2 on the kitchen slot this stores "true,false,true" under
        // "PRINTER_2_TICKETS_KITCHEN" when only the kitchen box is unticked.
        parent().insertOrUpdate(key("PRINTER_" + printerId + "_TICKETS"), oneKitchen.get() + "," + kitchenFlag.get() + "," + customer.get());
        dialog.dismiss();
    }

    /**
     * Which tickets this printer takes (one kitchen ticket, kitchen tickets, customer ticket). The
     * checkboxes' listener cases start at firstCheckboxCase; cartCase and cancelCase are the
     * confirm and cancel leaves' cases of the calling screen.
     */
    boolean showTicketsDialog(int firstCheckboxCase, int cartCase, int cancelCase) {
        android.view.View view = getLayoutInflater().inflate(R.layout.dialog_printer_tickets, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // New flags for each dialog start false and change only on a click, so an untouched box
        // counts as false.
        AtomicBoolean oneKitchen = new AtomicBoolean(), kitchen = new AtomicBoolean(), customer = new AtomicBoolean();
        CheckBox cbxOneKitchen = view.findViewById(R.id.cbxOneKitchen);
        CheckBox cbxKitchen = view.findViewById(R.id.cbxKitchen);
        CheckBox cbxCustomer = view.findViewById(R.id.cbxCustomer);
        cbxOneKitchen.setOnClickListener(new PrinterTicketCheckBoxListener(oneKitchen, cbxOneKitchen, firstCheckboxCase));
        cbxKitchen.setOnClickListener(new PrinterTicketCheckBoxListener(kitchen, cbxKitchen, firstCheckboxCase + 1));
        cbxCustomer.setOnClickListener(new PrinterTicketCheckBoxListener(customer, cbxCustomer, firstCheckboxCase + 2));
        // The confirm listener holds the flag objects themselves, so it reads their values at
        // click time.
        view.findViewById(R.id.confirm_button).setOnClickListener(new com.fenmeria.activity.quickorder.QuickOrderCartClickListener(this, 0, oneKitchen, kitchen, customer, dialog, cartCase));
        view.findViewById(R.id.cancel_button).setOnClickListener(new com.fenmeria.activity.report.DialogClickListener(dialog, cancelCase));
        dialog.show();
        return true;
    }
}
