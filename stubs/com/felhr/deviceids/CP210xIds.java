// Stand-in for felhr UsbSerial's CP210xIds: a small table of Silicon Labs CP210x vendor/product ids.
package com.felhr.deviceids;

public final class CP210xIds {
    /** Vendor and product id pairs, one after the other. */
    public static final int[] cp210xDevices = {0x10C4, 0xEA60, 0x10C4, 0xEA70, 0x10C4, 0xEA71};

    private CP210xIds() {
    }

    public static boolean isDeviceSupported(int vendorId, int productId) {
        return contains(cp210xDevices, vendorId, productId);
    }

    static boolean contains(int[] pairs, int vendorId, int productId) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i] == vendorId && pairs[i + 1] == productId) {
                return true;
            }
        }
        return false;
    }
}
