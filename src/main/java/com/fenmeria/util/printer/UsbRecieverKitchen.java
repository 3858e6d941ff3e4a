/*
 * Mirrors the cash receiver, with the kitchen slot checked first. On attach of a device that has a
 * printer-class interface, the device is stored as the kitchen printer if no stored kitchen
 * printer is still plugged in, and every plug observer is told "kitchen". Otherwise it is written
 * into the cash slot through UsbReceiverCash. The slot lives in its own private preferences file
 * as Base64 of a Parcel holding the device name and product id. getFromSharedPreferences checks
 * that pair against UsbManager's live device list and erases it when no device matches.
 */
package com.fenmeria.util.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcel;
import android.util.Base64;
import android.widget.Toast;

import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.model.AppData;

import java.util.Objects;

public final class UsbRecieverKitchen extends BroadcastReceiver {

    public UsbRecieverKitchen() {
    }

    /** The settings screen builds one only to reach the slot's preferences. */
    public UsbRecieverKitchen(int classId) {
    }

    /**
     * Rebuilds the stored name and product id and returns the attached device that has both. It
     * returns null, after removing the entry, when that device is absent, null when nothing was
     * saved, and null with a log line on any exception.
     */
    public final UsbDevice getFromSharedPreferences( Context cnt) {
        try {
            SharedPreferences prefs = cnt.getSharedPreferences("usb_kitchen_preferences", Context.MODE_PRIVATE);
            String usbDevicePrefKey="usb_kitchen_device";
            String serializedDevice = prefs.getString(usbDevicePrefKey, null);
            if (serializedDevice != null) {

                byte[] decodedData = Base64.decode(serializedDevice, Base64.DEFAULT);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(decodedData, 0, decodedData.length);
                // The rewind is required because unmarshall leaves the position after the last
                // byte, and reading from there yields nothing useful.
                parcel.setDataPosition(0);
                String deviceName = parcel.readString();
                int productId = parcel.readInt();
                parcel.recycle();

                // Cihazın sistemde (UsbManager içinde) gerçekten hala duruyor mu diye Doğrulama
                UsbManager manager = (UsbManager) cnt.getSystemService(Context.USB_SERVICE);
                boolean isConnected = false;
                UsbDevice device = null;
                for (UsbDevice connectedDevice : manager.getDeviceList().values()) {
                    // A match needs the same device name and product id. Two identical printers
                    // differ by name, so only the stored one qualifies.
                    if (Objects.equals(connectedDevice.getDeviceName(), deviceName) && connectedDevice.getProductId() == productId) {
                        device = connectedDevice;
                        isConnected = true;
                        break;
                    }
                }

                if (isConnected) {
                    return device;
                } else {
                    // Clearing the entry makes the kitchen slot free for the next printer plugged
                    // in.
                    removeFromSharedPreferences(cnt);
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            CashUserSettingsFragment.log.error("UsbReceiverKitchen  -> getFromSharedPreferences -> " + e.getCause());
            return null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // Usb device plug in
            UsbDevice connectedUsbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            if (connectedUsbDevice != null) {
                boolean isPrinter = false;
                // The device counts as a printer when any of its interfaces reports the USB
                // printer class. Later non-printer interfaces leave the flag set.
                for (int i = 0; i < connectedUsbDevice.getInterfaceCount(); i++) {
                    UsbInterface usbInterface = connectedUsbDevice.getInterface(i);
                    if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        isPrinter = true;
                    }
                }
                if(isPrinter) {
                    Toast.makeText(context, "USB cihaz algılandı", Toast.LENGTH_SHORT).show();

                    // Besides looking the device up, this call removes a kitchen entry whose
                    // printer has been unplugged. So with a kitchen printer still attached, a new
                    // printer lands in the cash slot. With the old one gone, the new one takes the
                    // kitchen slot.
                    UsbDevice kitchenPrinterDevice = getFromSharedPreferences(context);
                    if (kitchenPrinterDevice == null) {
                        // Case Save as Kitchen Printer
                        saveToSharedPreferences(connectedUsbDevice, context);
                        // Every observer gets its own try/catch, so a failure in one is printed
                        // and the loop moves on to the next.
                        for (PrinterPlugObserver ob : AppData.mPrinterPlugObserver) {
                            try {
                                ob.onDataChangedForUsbPlug("kitchen");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    } else {
                        // Case Save as Cash Printer
                        UsbReceiverCash usbManagerCash = new UsbReceiverCash();
                        // This overwrites the cash slot, and no observer is notified on this path.
                        usbManagerCash.saveToSharedPreferences(connectedUsbDevice, context);
                    }
                }else {
                    Toast.makeText(context, "HATA: Printer algılanmadı", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // Usb device plug out
            UsbDevice disconnectedDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (disconnectedDevice != null) {
                Toast.makeText(context, "USB cihaz çıkartıldı", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The key disappears from the in-memory preferences immediately, while apply persists the
     * change asynchronously.
     */
    public final void removeFromSharedPreferences(Context cnt) {
        SharedPreferences prefs = cnt.getSharedPreferences("usb_kitchen_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("usb_kitchen_device");
        editor.apply();
    }

    /**
     * Stores the device's name and product id (a whole UsbDevice holds a binder, which a Parcel
     * cannot marshal) as Base64 of a marshalled Parcel, matching the decode in
     * getFromSharedPreferences. Failures are only logged and leave the old value in place.
     */
    public final void saveToSharedPreferences(UsbDevice device, Context cnt) {
        try {
            CashUserSettingsFragment.log.info("UsbReceiverKitchen -> saveToSharedPreferences Start");
            SharedPreferences prefs = cnt.getSharedPreferences("usb_kitchen_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Parcel parcel = Parcel.obtain();
            parcel.writeString(device.getDeviceName());
            parcel.writeInt(device.getProductId());
            byte[] data = parcel.marshall();
            // The byte array is independent of the Parcel once marshall returns, so recycling here
            // is harmless.
            parcel.recycle();
            String usbDevicePrefKey = "usb_kitchen_device";
            editor.putString(usbDevicePrefKey, Base64.encodeToString(data, Base64.DEFAULT));
            editor.apply();
        }catch (Exception e) {
            CashUserSettingsFragment.log.error("UsbReceiverKitchen  -> saveToSharedPreferences -> " + e.getCause());
        }
    }
}
