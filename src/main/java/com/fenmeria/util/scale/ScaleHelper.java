package com.fenmeria.util.scale;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.zzca;
import com.fenmeria.activity.LoginActivity$2;
import com.fenmeria.model.AppData;
import com.squareup.picasso.Utils$1;

import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects an activity to SerialUsbService. It registers for the service's status broadcasts,
 * picks the scale device, then starts and binds the service.
 */
public final class ScaleHelper {

    public boolean isRegistered = false;
    public FragmentActivity activity;

    public ScaleHelper() {
    }

    public ScaleHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static final Logger log = LoggerFactory.getLogger(ScaleHelper.class);

    /**
     * Requires the activity constructor; with the no-argument constructor, activity is null and
     * this throws.
     */
    public final void init() {

        this.mHandler = new Utils$1(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(SerialUsbService.ACTION_USB_PERMISSION_GRANTED);
        filter.addAction(SerialUsbService.ACTION_NO_USB);
        filter.addAction(SerialUsbService.ACTION_USB_DISCONNECTED);
        filter.addAction(SerialUsbService.ACTION_USB_NOT_SUPPORTED);
        filter.addAction(SerialUsbService.ACTION_USB_PERMISSION_NOT_GRANTED);
        // Above TIRAMISU the receiver is registered with RECEIVER_NOT_EXPORTED, so only this app
        // can deliver these actions to it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mUsbReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mUsbReceiver, filter);
        }
        // unBind checks this flag because unregistering a receiver that is not registered throws.
        isRegistered = true;

        UsbDevice scaleDevice = AppData.usbScale;
        // A scale already chosen is kept. Otherwise the first attached device matching the
        // configured vendor and product ids is taken, and null is stored when none matches.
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
        activity.bindService(bindingIntent, usbConnection, Context.BIND_AUTO_CREATE);

    }
    public final void unBind() {
        if (isRegistered) {
            activity.unregisterReceiver(mUsbReceiver);
            isRegistered = false;
        }
        activity.unbindService(usbConnection);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The service is stopped only if it appears among the running services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SerialUsbService.class.getName().equals(service.service.getClassName())) {
                Intent stopIntent = new Intent(activity, SerialUsbService.class);
                activity.stopService(stopIntent);
                break;
            }
        }
    }

    public final zzca usbConnection = new zzca(this, 2);

    public Utils$1 mHandler;

    public final LoginActivity$2 mUsbReceiver = new LoginActivity$2(this, 9);
}
