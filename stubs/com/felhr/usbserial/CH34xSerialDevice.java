// Stand-in for felhr UsbSerial's CH34xSerialDevice: the CH34x driver, which behaves as the plain stand-in UsbSerialDevice.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class CH34xSerialDevice extends UsbSerialDevice {
    public CH34xSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }
}
