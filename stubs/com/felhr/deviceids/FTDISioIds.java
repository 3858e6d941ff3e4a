// Stand-in for felhr UsbSerial's FTDISioIds: a small table of FTDI vendor/product ids.
package com.felhr.deviceids;

import android.hardware.usb.UsbDevice;

public final class FTDISioIds {
    /** Vendor and product id pairs, one after the other. */
    private static final int[] ftdiDevices = {0x0403, 0x6001, 0x0403, 0x6010, 0x0403, 0x6011, 0x0403, 0x6014, 0x0403, 0x6015};

    private FTDISioIds() {
    }

    public static boolean isDeviceSupported(UsbDevice device) {
        return CP210xIds.contains(ftdiDevices, device.getVendorId(), device.getProductId());
    }
}
