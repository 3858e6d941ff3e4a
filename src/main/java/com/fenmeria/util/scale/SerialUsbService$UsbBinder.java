package com.fenmeria.util.scale;

import android.os.Binder;

/** What a bound client of SerialUsbService gets: the service itself. */
public final class SerialUsbService$UsbBinder extends Binder {
    private final SerialUsbService service;

    public SerialUsbService$UsbBinder(SerialUsbService service) {
        this.service = service;
    }

    public SerialUsbService getService() {
        return service;
    }
}
