// Stand-in for felhr UsbSerial's FTDISerialDevice: the FTDI driver, which behaves as the plain stand-in UsbSerialDevice.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class FTDISerialDevice extends UsbSerialDevice {
    public FTDISerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }
}
