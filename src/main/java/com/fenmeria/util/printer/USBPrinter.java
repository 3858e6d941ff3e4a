package com.fenmeria.util.printer;

import android.app.PendingIntent;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Sends ESC/POS tickets to the cash or kitchen printer: a USB printer through UsbManager, a
 * Bluetooth printer through its connected RFCOMM socket.
 */
public final class USBPrinter {
    public static final Logger log = LoggerFactory.getLogger(USBPrinter.class);
    public static final String ACTION_USB_PERMISSION = "com.reposwaiter.USB_PRINTER_PERMISSION";
    private static USBPrinter instance;
    public UsbManager mUsbManager;
    public UsbDevice cashDevice;
    public UsbDevice kitchenDevice;

    public static USBPrinter getInstance(UsbManager usbManager, Context context) {
        if (instance == null) {
            instance = new USBPrinter();
        }
        if (usbManager != null) {
            instance.mUsbManager = usbManager;
        } else if (instance.mUsbManager == null) {
            instance.mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        return instance;
    }

    /** Takes the chosen device of the slot and asks for USB permission when it has none yet. */
    public void initPrinter(Context context, String type) {
        UsbDevice device = "Kitchen".equals(type) ? AppData.usbPrinterKitchen : AppData.usbPrinterCash;
        if ("Kitchen".equals(type)) {
            kitchenDevice = device;
        } else {
            cashDevice = device;
        }
        if (device != null && !mUsbManager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            mUsbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
        }
        log.info("initPrinter " + type + " -> " + (device == null ? "none" : device.getDeviceName()));
    }

    /** A ticket as printer bytes: reset, the text in the printer's code page, feed and cut. */
    public static byte[] buildTicket(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('@');
        byte[] body = text.getBytes(Charset.forName("CP857"));
        out.write(body, 0, body.length);
        out.write(new byte[]{'\n', '\n', '\n', 0x1D, 'V', 1}, 0, 6);
        return out.toByteArray();
    }

    /** Prints the text on the slot's printer ("Cash" or "Kitchen"); false when nothing took it. */
    public boolean print(String type, String text) {
        boolean kitchen = "Kitchen".equals(type);
        String printerType = kitchen ? AppData.printerTypeKitchen : AppData.printerTypeCash;
        byte[] data = buildTicket(text);
        if ("BLUETOOTH".equals(printerType)) {
            return sendBluetooth(kitchen ? AppData.mBluetoothSocketKitchen : AppData.mBluetoothSocketCash, data);
        }
        if ("USB".equals(printerType)) {
            return sendUsb(kitchen ? AppData.usbPrinterKitchen : AppData.usbPrinterCash, data);
        }
        log.info("print -> no printer for " + type);
        return false;
    }

    private boolean sendBluetooth(BluetoothSocket socket, byte[] data) {
        if (socket == null) {
            return false;
        }
        try {
            OutputStream stream = socket.getOutputStream();
            stream.write(data);
            stream.flush();
            return true;
        } catch (IOException e) {
            log.error("sendBluetooth -> " + e);
            return false;
        }
    }

    private boolean sendUsb(UsbDevice device, byte[] data) {
        if (device == null || !mUsbManager.hasPermission(device)) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection connection = mUsbManager.openDevice(device);
                    if (connection == null) {
                        return false;
                    }
                    connection.claimInterface(usbInterface, true);
                    int sent = connection.bulkTransfer(endpoint, data, data.length, 5000);
                    connection.releaseInterface(usbInterface);
                    connection.close();
                    return sent == data.length;
                }
            }
        }
        return false;
    }
}
