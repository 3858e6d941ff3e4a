// Stand-in for felhr UsbSerial's CDCSerialDevice: the CDC driver, which behaves as the plain stand-in UsbSerialDevice.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class CDCSerialDevice extends UsbSerialDevice {
    public CDCSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }
}
