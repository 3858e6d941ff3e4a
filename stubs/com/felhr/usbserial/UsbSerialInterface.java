// Stand-in for felhr UsbSerial's UsbSerialInterface: line-setting values and the CTS/DSR callbacks.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int STOP_BITS_1 = 1;
    int PARITY_NONE = 0;
    int FLOW_CONTROL_OFF = 0;

    interface UsbCTSCallback {
        void onCTSChanged(boolean state);
    }

    interface UsbDSRCallback {
        void onDSRChanged(boolean state);
    }
}
