/*
 * Holds one USB connection and bulk OUT endpoint for each of two slots, cash and kitchen, in a
 * shared singleton. getInstance stores the UsbManager, and initPrinter finds the slot's device,
 * drops its old connection, then either requests permission through a broadcast or opens the
 * device. print encodes the ticket once and routes it by the slot's printerType in AppData: to a
 * Bluetooth socket, a USB bulk transfer, or a TCP socket for a network printer. sendUsb can open a
 * slot lazily when permission was granted after initPrinter ran. AppData supplies every device,
 * socket, address and code-page setting read here.
 */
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
    /**
     * The permission result comes back as a broadcast with this action, limited to this app's
     * package by setPackage in initPrinter.
     */
    public static final String ACTION_USB_PERMISSION = "com.reposwaiter.USB_PRINTER_PERMISSION";
    private static USBPrinter instance;
    public UsbManager mUsbManager;
    /**
     * Each connection is set together with its endpoint in open. close clears only the connection,
     * and sendUsb reads an endpoint only while its connection is non-null.
     */
    public UsbDeviceConnection cashConnection;
    public UsbDeviceConnection kitchenConnection;
    private UsbEndpoint cashEndpoint;
    private UsbEndpoint kitchenEndpoint;

    /**
     * A non-null usbManager always replaces the stored one; with null, the system service is
     * fetched only if none is stored yet, so context is needed only on that first lookup.
     */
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

    /** Takes the chosen device of the slot: asks for USB permission, or opens it when it has one. */
    public void initPrinter(Context context, String type) {
        // Any type other than "Kitchen", null included, selects the cash slot.
        boolean kitchen = "Kitchen".equals(type);
        UsbDevice device = device(kitchen);
        // Closing comes before the null check, so a slot whose device is gone still loses its
        // stale connection.
        close(kitchen);
        if (device == null) {
            return;
        }
        if (!mUsbManager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            // FLAG_MUTABLE lets the system add the device and grant result to the broadcast. The
            // slot stays unopened until initPrinter runs again or sendUsb opens it lazily.
            mUsbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
            return;
        }
        // open's result is ignored; if it fails, the slot keeps a null connection and the log line
        // still prints.
        open(kitchen, device);
        log.info("initPrinter " + type + " -> " + device.getDeviceName());
    }

    /** Opens the device and claims its interface with a bulk OUT endpoint (the printer's input). */
    private boolean open(boolean kitchen, UsbDevice device) {
        // The first bulk OUT endpoint found, in interface order and then endpoint order, is used;
        // a device with none returns false and is never opened.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection connection = mUsbManager.openDevice(device);
                    if (connection == null) {
                        return false;
                    }
                    // force=true lets the interface be claimed even when a kernel driver holds it.
                    connection.claimInterface(usbInterface, true);
                    if (kitchen) {
                        kitchenConnection = connection;
                        kitchenEndpoint = endpoint;
                    } else {
                        cashConnection = connection;
                        cashEndpoint = endpoint;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private void close(boolean kitchen) {
        UsbDeviceConnection connection = kitchen ? kitchenConnection : cashConnection;
        if (connection != null) {
            connection.close();
        }
        if (kitchen) {
            kitchenConnection = null;
        } else {
            cashConnection = null;
        }
    }

    /**
     * The slot's chosen device; after a restart (AppData holds only the ids reloaded from the
     * settings) the attached device with the stored vendor and product ids.
     */
    private UsbDevice device(boolean kitchen) {
        // A device object held in AppData wins; the id lookup covers the case where only the
        // vendor and product ids are known.
        UsbDevice device = kitchen ? AppData.usbPrinterKitchen : AppData.usbPrinterCash;
        if (device != null) {
            return device;
        }
        for (UsbDevice attached : mUsbManager.getDeviceList().values()) {
            // The first attached device whose vendor and product ids both match the slot's stored
            // ids is returned.
            if (attached.getVendorId() == (kitchen ? AppData.usbKitchenVendorId : AppData.usbCashVendorId)
                    && attached.getProductId() == (kitchen ? AppData.usbKitchenProductId : AppData.usbCashProductId)) {
                return attached;
            }
        }
        return null;
    }

    /** A ticket as printer bytes: reset, the text in the printer's code page (CP857 unless one is set), feed and cut. */
    public static byte[] buildTicket(String text, String codePage) {
        // ESC @ resets the printer before the text. After it come three line feeds to move the
        // text past the cutter, then GS V 1 to cut. For example, "AB" with a null code page
        // becomes 1B 40 41 42 0A 0A 0A 1D 56 01, which is ten bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('@');
        // An unknown code-page name throws from Charset.forName before any printer is tried.
        byte[] body = text.getBytes(Charset.forName(codePage == null || codePage.isEmpty() ? "CP857" : codePage));
        out.write(body, 0, body.length);
        out.write(new byte[]{'\n', '\n', '\n', 0x1D, 'V', 1}, 0, 6);
        return out.toByteArray();
    }

    /** Prints the text on the slot's printer ("Cash" or "Kitchen"); false when nothing took it. */
    public boolean print(String type, String text) {
        boolean kitchen = "Kitchen".equals(type);
        // The type string is compared case-sensitively; an empty or unknown value ends in the "no
        // printer" log and false.
        String printerType = kitchen ? AppData.printerTypeKitchen : AppData.printerTypeCash;
        byte[] data = buildTicket(text, kitchen ? AppData.EthPrinterCodePageKitchen : AppData.EthPrinterCodePageCash);
        if ("BLUETOOTH".equals(printerType)) {
            return sendBluetooth(kitchen ? AppData.mBluetoothSocketKitchen : AppData.mBluetoothSocketCash, data);
        }
        if ("USB".equals(printerType)) {
            return sendUsb(kitchen, data);
        }
        if ("ETHERNET".equals(printerType)) {
            return sendEthernet(kitchen ? AppData.EthPrinterIpAddressKitchen : AppData.EthPrinterIpAddressCash, kitchen ? AppData.EthPrinterIpPortKitchen : AppData.EthPrinterIpPortCash, data);
        }
        log.info("print -> no printer for " + type);
        return false;
    }

    /** A network printer takes raw bytes on its port (9100 unless set). */
    private boolean sendEthernet(String address, String port, byte[] data) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        try (java.net.Socket socket = new java.net.Socket()) {
            // The connect timeout is 5000 ms. An empty port gives 9100, and a non-numeric port
            // throws NumberFormatException, which is caught below as a RuntimeException and
            // returns false.
            socket.connect(new java.net.InetSocketAddress(address, port == null || port.isEmpty() ? 9100 : Integer.parseInt(port)), 5000);
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            return true;
        } catch (IOException | RuntimeException e) {
            log.error("sendEthernet -> " + e);
            return false;
        }
    }

    /**
     * The socket must already be connected; the stream is not closed, so the socket stays usable
     * for the next ticket.
     */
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

    private boolean sendUsb(boolean kitchen, byte[] data) {
        UsbDevice device = device(kitchen);
        // An already open connection is used as is. Without one, the send goes ahead only if the
        // device is found, has permission and opens. For example, permission granted after
        // initPrinter returned means the first print opens the slot here.
        if ((kitchen ? kitchenConnection : cashConnection) == null && (device == null || !mUsbManager.hasPermission(device) || !open(kitchen, device))) {
            return false;
        }
        UsbDeviceConnection connection = kitchen ? kitchenConnection : cashConnection;
        // Success requires the whole ticket in one bulk transfer within 5000 ms; an error result
        // of -1 or a short count gives false.
        return connection.bulkTransfer(kitchen ? kitchenEndpoint : cashEndpoint, data, data.length, 5000) == data.length;
    }
}
