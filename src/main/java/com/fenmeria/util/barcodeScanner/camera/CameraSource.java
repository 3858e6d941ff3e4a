package com.fenmeria.util.barcodeScanner.camera;

import android.hardware.Camera;

/** The camera the barcode scanner reads from; release() frees it for a restart. */
public class CameraSource {
    private Camera camera;

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
