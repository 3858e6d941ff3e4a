/*
 * Owns the USB serial link to the scale held in AppData.usbScale. onCreate sets SERVICE_CONNECTED,
 * registers usbReceiver for the app-scoped permission action and for USB attach and detach, and
 * calls findSerialPortDevice when a scale is known. That method accepts the device if the felhr
 * driver id tables know it or if it has a CDC data interface, and then requests USB permission. On
 * a grant, the receiver opens the device and starts ComponentWorkerThread. On detach of the scale,
 * it closes the port. Progress goes out as the ACTION_ broadcasts that ScaleHelper listens for.
 * onDestroy closes the port, unregisters the receiver, clears the flag and cancels
 * AppData.futureScale.
 */
package com.fenmeria.util.scale;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.felhr.deviceids.CH34xIds;
import com.felhr.deviceids.CP210xIds;
import com.felhr.deviceids.FTDISioIds;
import com.felhr.deviceids.PL2303Ids;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.fenmeria.activity.report.ComponentWorkerThread;
import com.fenmeria.model.AppData;

import java.util.HashMap;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialUsbService extends Service {

    public static final Logger log = LoggerFactory.getLogger(SerialUsbService.class);

    /**
     * These actions are broadcast by this service and registered for by ScaleHelper.init, which
     * displays each one's final dot-separated segment.
     */
    public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
    public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
    public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
    public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
    /**
     * True from onCreate until onDestroy. ScaleHelper reads it to decide whether to call
     * startService before binding.
     */
    public static boolean SERVICE_CONNECTED = false;
    public final UsbBinder binder = new UsbBinder(this);
    public Handler mHandler;
    public UsbManager usbManager;

    public UsbSerialDevice serialPort;
    public boolean serialPortConnected;
    /**
     * The CTS and DSR line callbacks only log the new state.
     */
    public final UsbSerialInterface.UsbCTSCallback ctsCallback = state -> log.info("CTS " + state);
    public final UsbSerialInterface.UsbDSRCallback dsrCallback = state -> log.info("DSR " + state);
    /**
     * With permission granted the port is opened on a worker (ComponentWorkerThread); a detached scale
     * closes it.
     */
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if ("com.android.example.USB_PERMISSION".equals(intent.getAction())) {
                // The grant counts if either the extra says so or UsbManager already reports
                // permission for the scale, so the check does not rely on the extra alone.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) || usbManager.hasPermission(AppData.usbScale)) {
                    sendBroadcast(new Intent(ACTION_USB_PERMISSION_GRANTED));
                    // openDevice returns null if the device cannot be opened. The worker is
                    // started either way.
                    connection = usbManager.openDevice(AppData.usbScale);
                    new ComponentWorkerThread(SerialUsbService.this, 3).start();
                } else {
                    sendBroadcast(new Intent(ACTION_USB_PERMISSION_NOT_GRANTED));
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                UsbDevice detached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Another device's detach is ignored only when both the detached device and the
                // cached scale are known. A detach without a device extra, or with no scale
                // cached, is treated as the scale leaving.
                if (detached != null && AppData.usbScale != null && !detached.equals(AppData.usbScale)) {
                    return;
                }
                sendBroadcast(new Intent(ACTION_USB_DISCONNECTED));
                if (serialPortConnected && serialPort != null) {
                    serialPort.close();
                }
                // The flag is cleared even when there was no port to close.
                serialPortConnected = false;
            }
        }
    };
    public UsbDeviceConnection connection;
    public SerialUsbService context;

    /**
     * Requires AppData.usbScale to be non-null when the device list is not empty, since its ids
     * are read without a null check. onCreate calls this method only in that case.
     */
    public final void findSerialPortDevice() {
        if (usbManager.getDeviceList().isEmpty()) {
            log.info(" findSerialPortDevice() usbManager returned empty device list.");
            sendBroadcast(new Intent(ACTION_NO_USB));
            return;
        }
        UsbDevice usbScale = AppData.usbScale;
        int deviceVID = usbScale.getVendorId();
        int devicePID = usbScale.getProductId();
        // FTDI is checked against the whole device. CP210x, PL2303 and CH34x are checked by vendor
        // and product id. A device none of them knows may still pass if it has a CDC data
        // interface.
        if (!FTDISioIds.isDeviceSupported(usbScale) &&
                !CP210xIds.isDeviceSupported(deviceVID, devicePID) &&
                !PL2303Ids.isDeviceSupported(deviceVID, devicePID) &&
                !CH34xIds.isDeviceSupported(deviceVID, devicePID)) {
            // No known serial driver for this device, look for a CDC data interface

            boolean isUsbDeviceWithoutDriver = false;
            // The loop stops at the first interface of the CDC data class. The bound i <= count -
            // 1 is the same as i < count.
            for (int i = 0; i <= usbScale.getInterfaceCount() - 1; i++) {
                UsbInterface usbInterface = usbScale.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                    // CDC Class, no suitable driver, need permissions
                    isUsbDeviceWithoutDriver = true;
                    break;
                }
            }
            if (!isUsbDeviceWithoutDriver) {
                // There is no USB device compatible or there has not been any matching device.
                connection = null;
                // Clearing the shared AppData.usbScale makes the whole app forget the device, so
                // the next ScaleHelper.init searches again.
                AppData.usbScale = null;
            }
        }
        if (AppData.usbScale != null) {
            log.info(
                    String.format(
                            "requestUserPermission(%X:%X)",
                            AppData.usbScale.getVendorId(), AppData.usbScale.getProductId()));
            PendingIntent mPendingIntent;
            // Both branches build the same broadcast with FLAG_IMMUTABLE, and setPackage restricts
            // the permission result to this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            } else {
                mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION").setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            }
            usbManager.requestPermission(AppData.usbScale, mPendingIntent);
        }
        // This is reached only when the device was rejected above, and reports that as no USB
        // device.
        if (AppData.usbScale == null) {
            sendBroadcast(new Intent(ACTION_NO_USB));
        }
    }

    @Override
    public final IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public final void onCreate() {
        this.context = this;
        serialPortConnected = false;
        SerialUsbService.SERVICE_CONNECTED = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbReceiver, filter);
        }
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // ScaleHelper.init fills AppData.usbScale before it starts or binds the service, so this
        // check sees the result of that lookup.
        if (AppData.usbScale != null) {
            findSerialPortDevice();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (serialPort != null) {
            serialPort.close();
        }
        unregisterReceiver(usbReceiver);
        SerialUsbService.SERVICE_CONNECTED = false;
        log.info("onDestroy SerialUsbService");
        // cancel(true) interrupts the running scale task, if there is one.
        Future futureScale = AppData.futureScale;
        if (futureScale != null) {
            futureScale.cancel(true);
        }
    }
    /**
     * Returns the first attached device matching both ids, or null. device_o still holds the last
     * device iterated when none matched, which is why it is reset before returning.
     */
    public final UsbDevice search_device(int Device_VEN_ID,int Device_PRO_ID)
    {
        UsbManager usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        UsbDevice device_o =null ;
        boolean device_found=false;
        for (UsbDevice usb_device : usbDevices.values()) {
            device_o = usb_device;

            if(device_o.getVendorId()==Device_VEN_ID && device_o.getProductId()==Device_PRO_ID)
            {
                device_found=true;
                break;
            }
        }


        if(device_found==true)
        {
            log.info("USB Connected. " +
                    "VID " + Integer.toHexString(device_o.getVendorId()) + ", " +
                    "PID " + Integer.toHexString(device_o.getProductId()));
        } else {
            device_o=null;
        }
        return  device_o;
    }
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Setup happens in onCreate, so a start request does nothing more. START_NOT_STICKY means
        // a service killed by the system is not recreated until it is started or bound again.
        return START_NOT_STICKY;
    }

    /** What a bound client of SerialUsbService gets: the service itself. */
    public static final class UsbBinder extends Binder {
        private final SerialUsbService service;

        public UsbBinder(SerialUsbService service) {
            this.service = service;
        }

        public SerialUsbService getService() {
            return service;
        }
    }
}
