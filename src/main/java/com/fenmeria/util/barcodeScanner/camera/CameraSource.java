package com.fenmeria.util.barcodeScanner.camera;

import android.hardware.Camera;

/** The camera the barcode scanner reads from; release() frees it for a restart. */
public class CameraSource {
    private Camera camera;

    /** Opens the device's first back-facing camera, unless it is open already. */
    public void start() {
        if (camera == null) {
            camera = Camera.open();
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
