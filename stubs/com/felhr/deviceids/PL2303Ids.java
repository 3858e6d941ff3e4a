// Stand-in for felhr UsbSerial's PL2303Ids: a small table of Prolific PL2303 vendor/product ids.
package com.felhr.deviceids;

public final class PL2303Ids {
    /** Vendor and product id pairs, one after the other. */
    public static final int[] pl2303Devices = {0x067B, 0x2303, 0x067B, 0x23A3, 0x067B, 0x23C3};

    private PL2303Ids() {
    }

    public static boolean isDeviceSupported(int vendorId, int productId) {
        return CP210xIds.contains(pl2303Devices, vendorId, productId);
    }
}
