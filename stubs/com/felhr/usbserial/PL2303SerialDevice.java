// Stand-in for felhr UsbSerial's PL2303SerialDevice: the PL2303 driver, which behaves as the plain stand-in UsbSerialDevice.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class PL2303SerialDevice extends UsbSerialDevice {
    public PL2303SerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }
}
