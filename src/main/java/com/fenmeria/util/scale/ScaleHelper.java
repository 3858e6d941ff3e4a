/*
 * Connects an activity to SerialUsbService for a USB scale. init registers mUsbReceiver for the
 * service's status broadcasts and, if AppData.usbScale is not set yet, looks up a device matching
 * the vendor and product ids in AppData. It then starts the service when the static
 * SERVICE_CONNECTED flag is false, and binds to it. Once bound, usbConnection hands the service
 * this helper's main-thread handler. unBind undoes this: it unregisters the receiver, unbinds, and
 * stops the service if it is running. init must run before unBind.
 */
package com.fenmeria.util.scale;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.content.ServiceConnection;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.model.AppData;

import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScaleHelper {

    /**
     * Keeps unregisterReceiver from running twice, which would throw IllegalArgumentException for
     * a receiver that is no longer registered.
     */
    public boolean isRegistered = false;
    public FragmentActivity activity;

    public ScaleHelper() {
    }

    public ScaleHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static final Logger log = LoggerFactory.getLogger(ScaleHelper.class);

    public final void init() {

        // The handler must exist before bindService, because onServiceConnected copies this field
        // into the service.
        this.mHandler = new Handler(Looper.getMainLooper());

        IntentFilter filter = new IntentFilter();
        filter.addAction(SerialUsbService.ACTION_USB_PERMISSION_GRANTED);
        filter.addAction(SerialUsbService.ACTION_NO_USB);
        filter.addAction(SerialUsbService.ACTION_USB_DISCONNECTED);
        filter.addAction(SerialUsbService.ACTION_USB_NOT_SUPPORTED);
        filter.addAction(SerialUsbService.ACTION_USB_PERMISSION_NOT_GRANTED);
        // Only API levels above TIRAMISU take this branch. There, a context-registered receiver
        // for non-system broadcasts needs an export flag, and RECEIVER_NOT_EXPORTED limits it to
        // the app's own broadcasts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mUsbReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mUsbReceiver, filter);
        }
        isRegistered = true;

        UsbDevice scaleDevice = AppData.usbScale;
        // The search runs only when no scale is cached. If no device matches both ids,
        // AppData.usbScale is left null.
        if (scaleDevice == null) {
            int SCALE_VID = AppData.usbScaleVendorId;
            int SCALE_PID = AppData.usbScaleProductId;
            UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
            Iterator<String> deviceIterator = usbDevices.keySet().iterator();
            UsbDevice selectedDevice = null;
            while (deviceIterator.hasNext()) {
                UsbDevice device = usbDevices.get(deviceIterator.next());
                if (device.getVendorId() == SCALE_VID && device.getProductId() == SCALE_PID) {
                    selectedDevice = device;
                    // Ids are logged in hex, so a vendor id of 4660 appears as "1234".
                    log.info("USB Connected. " +
                            "VID " + Integer.toHexString(selectedDevice.getVendorId()) + ", " +
                            "PID " + Integer.toHexString(selectedDevice.getProductId()));
                    break;
                }
            }
            AppData.usbScale = selectedDevice;
        }
        log.info("init");
        // Start SerialUsbService service(if it was not started before) and Bind it
        if (!SerialUsbService.SERVICE_CONNECTED) {
            Intent startService = new Intent(activity, SerialUsbService.class);
            activity.startService(startService);
        }
        Intent bindingIntent = new Intent(activity, SerialUsbService.class);
        // BIND_AUTO_CREATE creates the service if it is not running yet, so the connection
        // callback arrives even when the start above was skipped.
        activity.bindService(bindingIntent, usbConnection, Context.BIND_AUTO_CREATE);

    }
    public final void unBind() {
        if (isRegistered) {
            activity.unregisterReceiver(mUsbReceiver);
            isRegistered = false;
        }
        // unbindService throws IllegalArgumentException if this connection was never bound, so
        // unBind must follow init.
        activity.unbindService(usbConnection);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The service is stopped only if the running-service list contains this class name.
        // Because the binding was dropped just above, it can then be destroyed, and its onDestroy
        // closes the port.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SerialUsbService.class.getName().equals(service.service.getClassName())) {
                Intent stopIntent = new Intent(activity, SerialUsbService.class);
                activity.stopService(stopIntent);
                break;
            }
        }
    }

    public SerialUsbService usbService;

    /** Keeps the bound scale service and hands it the handler. */
    public final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds because SerialUsbService.onBind returns its UsbBinder within the same
            // process.
            usbService = ((SerialUsbService.UsbBinder) binder).getService();
            usbService.mHandler = mHandler;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbService = null;
        }
    };

    public Handler mHandler;

    /** Tells the user how the scale's USB connection went. */
    public final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.info("scale -> " + intent.getAction());
            // Shows only the text after the last dot, so "com.felhr.usbservice.NO_USB" appears as
            // "NO_USB".
            Toast.makeText(context, intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1), Toast.LENGTH_SHORT).show();
        }
    };
}
