package com.fenmeria.settings;

import static com.fenmeria.tableorders.TableOrdersTestSupport.idle;
import static com.fenmeria.tableorders.TableOrdersTestSupport.shown;
import static com.fenmeria.tableorders.TableOrdersTestSupport.startCashier;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;
import com.reposwaiter.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** The cashier's settings section, opened from the drawer, and USB devices as the system lists them. */
public final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    public static CashierUserActivity activity;

    public static CashUserSettingsFragment openSettings() {
        com.fenmeria.tableorders.TableOrdersTestSupport.device();
        activity = startCashier(R.id.menu_settings);
        return shown(activity);
    }

    /** Clicks a preference row as the user does, then the dialog it opens is the latest one. */
    public static AlertDialog click(androidx.preference.PreferenceFragmentCompat screen, String key) {
        screen.findPreference(key).performClick();
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Chooses row `which` of a list preference's own dialog. */
    public static void chooseFromList(androidx.preference.PreferenceFragmentCompat screen, String key, int which) {
        screen.findPreference(key).performClick();
        idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) screen.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    /** The printer screen the settings row opens over the list. */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T openPrinter(CashUserSettingsFragment settings, String key) {
        settings.findPreference(key).performClick();
        idle();
        return (T) settings.getChildFragmentManager().findFragmentById(android.R.id.list_container);
    }

    /** A device plugged in: the system's attach broadcast. */
    public static void plug(UsbDevice device) {
        activity.sendBroadcast(new android.content.Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
    }

    /** What reached a printer so far, as text (the ticket's text is plain ASCII here). */
    public static String received(java.io.InputStream sink) throws Exception {
        com.fenmeria.report.SectionTestSupport.idleUntil(() -> {
            try {
                return sink.available() > 0;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Clicks the row with this text in a list dialog. */
    public static void pickItem(AlertDialog dialog, String text) {
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().startsWith(text)) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A USB device with what a real one has (names, serial reader, one interface of the class with its endpoints). */
    public static UsbDevice usbDevice(String path, int vendorId, int productId, int interfaceClass) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "iface", interfaceClass, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01 | UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02 | UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, "Maker", "Device " + productId, "1.0",
                new UsbConfiguration[]{configuration}, "SN" + productId, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN" + productId;
                    }
                });
        UsbManager manager = (UsbManager) AppData.mainApplication.getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }
}
