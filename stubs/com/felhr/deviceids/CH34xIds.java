// Stand-in for felhr UsbSerial's CH34xIds: a small table of WCH CH34x vendor/product ids.
package com.felhr.deviceids;

public final class CH34xIds {
    /** Vendor and product id pairs, one after the other. */
    public static final int[] ch34xDevices = {0x1A86, 0x7523, 0x1A86, 0x5523, 0x4348, 0x5523};

    private CH34xIds() {
    }

    public static boolean isDeviceSupported(int vendorId, int productId) {
        return CP210xIds.contains(ch34xDevices, vendorId, productId);
    }
}
