package com.fenmeria.cashObserver;

/** Told which slot ("cash" or "kitchen") a plugged-in USB printer was put in. */
public interface PrinterPlugObserver {
    void onDataChangedForUsbPlug(String slot);
}
