/*
 * Runs the cashier's settings screen and keeps a USB-plugged printer in step with the stored
 * settings. onCreatePreferences gets the services, registers an attach receiver for whichever
 * printer slot is still free, adds itself to AppData's plug observers and attaches click and
 * change listeners. Dialogs built here pass the tapped row to listener classes keyed by an int
 * kind, and the printer screens open as child fragments over the list. onDataChangedForUsbPlug
 * writes a plugged device into AppData and the settings table, then initialises it. onDestroy
 * undoes the observer and receiver registrations.
 */
package com.fenmeria.activity.settings;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.reposwaiter.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The cashier's settings: payment type names, currency and symbol side, idle time of the role screens, order
 * summary dialog, SMS channel, USB scale, and the cash and kitchen printer screens.
 */
public class CashUserSettingsFragment extends PreferenceFragmentCompat implements PrinterPlugObserver {
    public static final Logger log = LoggerFactory.getLogger(CashUserSettingsFragment.class);
    public SettingsService settingsService;
    public CloudOperationService cloudOperationService;
    public CloudDataOperationRepository cloudDataOperationRepository;
    public SharedPreferences settings;
    public UsbManager mUsbManager;
    public UsbReceiverCash mUsbCashReceiver;
    public UsbRecieverKitchen mUsbKitchenReceiver;
    /** 0: the Bluetooth printer connected; 1: it could not be reached. */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        // getContext returns null once the fragment is detached, so a late message shows no toast
        // instead of failing.
        Context context = getContext();
        if (context != null) {
            // what 0 shows the connected text, and any other value, not only 1, shows the
            // not-connected text.
            Toast.makeText(context, msg.what == 0 ? R.string.printerConnected : R.string.printerNotConnected, Toast.LENGTH_SHORT).show();
        }
        return true;
    });

    /**
     * A null socket is skipped and a failed close is only logged, so callers never see the
     * IOException.
     */
    public static void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            log.error("closeSocket -> " + e);
        }
    }

    /**
     * settingsService is set in onCreatePreferences, so this works only after that has run. The
     * currency listener and onDataChangedForUsbPlug write through it.
     */
    public void insertOrUpdate(String name, String value) {
        settingsService.insertOrUpdate(name, value);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.cash_user_settings, rootKey);
        settingsService = AppData.mainApplication.component.getSettingsService();
        cloudOperationService = AppData.mainApplication.component.getCloudOperationService();
        cloudDataOperationRepository = new CloudDataOperationRepository();
        settings = PreferenceManager.getDefaultSharedPreferences(requireContext());
        mUsbManager = (UsbManager) requireActivity().getSystemService(Context.USB_SERVICE);
        // The scale helper lives in AppData and is created only by the first instance that finds
        // it missing.
        if (AppData.scaleHelper == null) {
            AppData.scaleHelper = new com.fenmeria.util.scale.ScaleHelper(requireActivity());
        }
        // Plugged printers fill the slots in turn: the cash slot first, then the kitchen slot.
        if (new UsbReceiverCash().getFromSharedPreferences(requireContext()) == null) {
            // Only one receiver is registered here: with no cash device stored the cash receiver
            // listens, otherwise the kitchen one does.
            mUsbCashReceiver = listen(new UsbReceiverCash());
        } else {
            mUsbKitchenReceiver = listen(new UsbRecieverKitchen());
        }
        // Being an observer lets onDataChangedForUsbPlug run; onDestroy removes the entry.
        AppData.mPrinterPlugObserver.add(this);

        findPreference("paymentTypes").setOnPreferenceClickListener(preference -> {
            showPaymentTypes();
            return true;
        });
        Preference currency = findPreference("currency");
        // One listener class serves both preferences: kind 0 for the currency and kind 1 for the
        // symbol placement.
        currency.setOnPreferenceClickListener(new CashUserSettingsFragmentCurrencyClickListener(this, currency, 0));
        Preference placement = findPreference("currencyPlacement");
        placement.setOnPreferenceClickListener(new CashUserSettingsFragmentCurrencyClickListener(this, placement, 1));
        ListPreference editTime = findPreference("editText_time");
        // The entry labels are copied to strings once, here. Kind 0 is the idle time list and kind
        // 1 the order summary list.
        editTime.setOnPreferenceChangeListener(new CashUserSettingsFragmentListChangeListener(this, toStrings(editTime.getEntries()), 0));
        ListPreference orderSummary = findPreference("orderSummary");
        orderSummary.setOnPreferenceChangeListener(new CashUserSettingsFragmentListChangeListener(this, toStrings(orderSummary.getEntries()), 1));
        ListPreference sms = findPreference("smsOption");
        // A click listener opens showSmsOptions, and onDisplayPreferenceDialog stops the list's
        // own dialog from appearing as well.
        sms.setOnPreferenceClickListener(preference -> {
            showSmsOptions(sms);
            return true;
        });
        findPreference("usbScale").setOnPreferenceClickListener(preference -> {
            // Kind 3 makes the picked device the scale.
            showUsbDevices(3);
            return true;
        });
        // Each click builds a new child screen, and openChild's true becomes the click result.
        findPreference("cashPrinter").setOnPreferenceClickListener(preference -> openChild(new CashPrinterPreferencesChildFragment()));
        findPreference("kitchenPrinter").setOnPreferenceClickListener(preference -> openChild(new KitchenPrinterPreferencesChildFragment()));
    }

    /** The SMS channel has its own dialog (showSmsOptions), so the list's default one is not shown. */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The literal goes first so that a preference with a null key still reaches the default
        // dialog.
        if (!"smsOption".equals(preference.getKey())) {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * entries must not be null. strings[i] keeps the label of list row i, so the listeners can
     * index by the chosen row.
     */
    private static String[] toStrings(CharSequence[] entries) {
        String[] strings = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            strings[i] = entries[i].toString();
        }
        return strings;
    }

    /** The printer screens are children of this one, shown over its list. */
    private boolean openChild(Fragment child) {
        // Replacing android.R.id.list_container puts the child over this screen's list. The back
        // stack entry lets the back key return to the list.
        getChildFragmentManager().beginTransaction().replace(android.R.id.list_container, child).addToBackStack(null).commit();
        return true;
    }

    private void showPaymentTypes() {
        // Row indexes map to payment types. With three types, rows 0, 1 and 2 map to types 0, 1
        // and 2, and the kind 1 listener looks the tapped row up in this map.
        ArrayList<Payment_Type> types = settingsService.getPaymentTypeListEditable();
        HashMap<Integer, Payment_Type> map = new HashMap<>();
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            map.put(i, types.get(i));
            names[i] = types.get(i).getName();
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.paymenttypesedit)
                .setItems(names, new CashUserSettingsFragmentItemClickListener(this, map, 1)).show();
    }

    /** Lists the attached USB devices; kind 0 kitchen printer, 2 cash printer, 3 scale. */
    public void showUsbDevices(int kind) {
        // The key is the list size before each add, so dialog row i maps to device i. A device
        // with no product name shows its device name instead.
        HashMap<Integer, UsbDevice> map = new HashMap<>();
        ArrayList<String> names = new ArrayList<>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            map.put(names.size(), device);
            names.add(device.getProductName() == null ? device.getDeviceName() : device.getProductName());
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.usbDevices)
                .setItems(names.toArray(new String[0]), new CashUserSettingsFragmentItemClickListener(this, map, kind)).show();
    }

    private void showSmsOptions(ListPreference preference) {
        // The rows are device SMS, gateway, WhatsApp; the option kept is a code (DEVICE 3, NETGSM 1, WHATSAPP 2).
        int row = AppData.selectedSmsOption == Constants.SMSOption.DEVICE.getCode() ? 0 : AppData.selectedSmsOption;
        // The stored code DEVICE selects row 0, and any other code is used as the row directly, so
        // 1 selects row 1 and 2 selects row 2. Each tap writes the tapped row index to
        // AppData.selectedSmsOption at once, before OK is pressed.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.smsinfo)
                .setSingleChoiceItems(R.array.smsOptions, row, (dialog, which) -> AppData.selectedSmsOption = which)
                .setPositiveButton(R.string.ok, new CashUserSettingsFragmentSmsClickListener(0, preference))
                .show();
    }

    /** A slot's receiver hears the USB devices plugged in. */
    private <T extends android.content.BroadcastReceiver> T listen(T receiver) {
        // The receiver is registered on the application, not the fragment, so it outlives this
        // screen. onDataChangedForUsbPlug and onDestroy unregister it.
        AppData.mainApplication.registerReceiver(receiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED), Context.RECEIVER_EXPORTED);
        return receiver;
    }

    /** A plugged printer becomes the printer of the slot it took, by USB; once the cash slot is taken, the next one goes to the kitchen. */
    @Override
    public void onDataChangedForUsbPlug(String slot) {
        // The hand-over runs once. After the cash receiver is unregistered and nulled, later plugs
        // skip this block, and the null check keeps unregisterReceiver from being called twice,
        // which would throw IllegalArgumentException. Example: a first plug for any slot other
        // than kitchen swaps to the kitchen receiver, and a later kitchen plug leaves the
        // receivers alone.
        if (mUsbCashReceiver != null && !"kitchen".equals(slot)) {
            AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
            mUsbCashReceiver = null;
            mUsbKitchenReceiver = listen(new UsbRecieverKitchen());
        }
        // The device is read back from the slot's shared preferences; if none is stored, nothing
        // is saved or initialised.
        UsbDevice device = "kitchen".equals(slot) ? new UsbRecieverKitchen().getFromSharedPreferences(requireContext()) : new UsbReceiverCash().getFromSharedPreferences(requireContext());
        if (device == null) {
            return;
        }
        // kind builds the keys; for the kitchen slot they are PRINTER_TYPE_KITCHEN,
        // usbKitchenVendorId and usbKitchenProductId. Locale.ROOT keeps the upper-casing
        // independent of the device language, which in Turkish would turn the i of Kitchen into a
        // dotted capital.
        String kind = "kitchen".equals(slot) ? "Kitchen" : "Cash";
        if ("kitchen".equals(slot)) {
            AppData.usbPrinterKitchen = device;
            AppData.printerTypeKitchen = "USB";
        } else {
            AppData.usbPrinterCash = device;
            AppData.printerTypeCash = "USB";
        }
        insertOrUpdate("PRINTER_TYPE_" + kind.toUpperCase(Locale.ROOT), "USB");
        insertOrUpdate("usb" + kind + "VendorId", String.valueOf(device.getVendorId()));
        insertOrUpdate("usb" + kind + "ProductId", String.valueOf(device.getProductId()));
        // The printer is initialised only after AppData and the settings table hold the new
        // device.
        USBPrinter.getInstance(mUsbManager, requireContext()).initPrinter(requireContext(), kind);
    }

    @Override
    public void onDestroy() {
        // Removes the observer and unregisters each receiver still held. Nulling them means a
        // second unregister cannot happen.
        super.onDestroy();
        AppData.mPrinterPlugObserver.remove(this);
        if (mUsbCashReceiver != null) {
            AppData.mainApplication.unregisterReceiver(mUsbCashReceiver);
            mUsbCashReceiver = null;
        }
        if (mUsbKitchenReceiver != null) {
            AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver);
            mUsbKitchenReceiver = null;
        }
    }
}
