// Stand-in for felhr UsbSerial's UsbSerialDevice: a serial port over an Android USB connection. It opens
// when the app holds a connection to the device, accepts line settings and never receives data or
// CTS/DSR changes.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public abstract class UsbSerialDevice implements UsbSerialInterface {
    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;
    private boolean open;

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public boolean syncOpen() {
        open = connection != null;
        return open;
    }

    /** Reads what the device sent on its first bulk IN endpoint; -1 without one. */
    public int syncRead(byte[] buffer, int timeout) {
        for (int i = 0; connection != null && i < device.getInterfaceCount(); i++) {
            android.hardware.usb.UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                android.hardware.usb.UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getDirection() == android.hardware.usb.UsbConstants.USB_DIR_IN) {
                    return connection.bulkTransfer(endpoint, buffer, buffer.length, timeout);
                }
            }
        }
        return -1;
    }

    public void close() {
        if (open && connection != null) {
            connection.close();
        }
        open = false;
    }

    public void setBaudRate(int baudRate) {
    }

    public void setDataBits(int dataBits) {
    }

    public void setStopBits(int stopBits) {
    }

    public void setParity(int parity) {
    }

    public void setFlowControl(int flowControl) {
    }

    public void getCTS(UsbCTSCallback ctsCallback) {
    }

    public void getDSR(UsbDSRCallback dsrCallback) {
    }
}
