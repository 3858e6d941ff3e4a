/*
 * Runs one of four background jobs on its own thread, chosen by the $r8$classId given at
 * construction and carried out on the object held in this$0. The jobs are: building and sharing a
 * report spreadsheet for ReportFragment; running a pooled Runnable at lowered priority with an
 * optional network ban; restarting the QuickOrderFragment camera; or opening the USB scale as a
 * serial port for SerialUsbService. Each branch reads and writes its owner's fields directly. It
 * reports back through that owner's Handler, UI thread or broadcasts, so those fields must be set
 * before start().
 */
package com.fenmeria.activity.report;

import android.content.ComponentCallbacks;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Handler;
import android.os.StrictMode;

import com.felhr.deviceids.CH34xIds;
import com.felhr.deviceids.CP210xIds;
import com.felhr.deviceids.FTDISioIds;
import com.felhr.deviceids.PL2303Ids;
import com.felhr.usbserial.CDCSerialDevice;
import com.felhr.usbserial.CH34xSerialDevice;
import com.felhr.usbserial.FTDISerialDevice;
import com.felhr.usbserial.PL2303SerialDevice;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.ReposException;
import com.fenmeria.util.barcodeScanner.camera.CameraSource;
import com.fenmeria.util.scale.ScaleDialog;
import com.fenmeria.util.scale.SerialUsbService;

import java.util.concurrent.TimeUnit;

public final class ComponentWorkerThread extends Thread {
    /** What an image-loader pool thread is started with: its pool's network rule and error strategy. */
    public static final class DefaultThreadFactory {
        /**
         * When true, the thread installs a StrictMode policy before running its task.
         */
        public boolean preventNetworkOperations;
        /**
         * Receives whatever the wrapped Runnable throws; run() calls it without a null check, so
         * it must be set before the thread starts.
         */
        public UncaughtThrowableStrategy uncaughtThrowableStrategy;
    }

    public interface UncaughtThrowableStrategy {
        void handle(Throwable throwable);
    }

    /**
     * Selects the branch of run(): 0 is the report export, 1 a pooled task, 2 the camera restart,
     * and any other value the USB scale setup.
     */
    public final int $r8$classId;
    /**
     * The owner the chosen branch works on; its runtime type must match $r8$classId or the cast in
     * run() throws ClassCastException.
     */
    public final Object this$0;

    /**
     * Used for the fragment and service jobs, where the caller passes the id matching the owner's
     * type; no Runnable is attached here.
     */
    public ComponentWorkerThread(ComponentCallbacks componentCallbacks, int classId) {
        this.$r8$classId = classId;
        this.this$0 = componentCallbacks;
    }

    @Override
    public final void run() {
        int classId = this.$r8$classId;
        final Object owner = this.this$0;
        switch (classId) {
            case 0:
                // The export is attempted first; the date check below only decides whether the
                // result is shared or a date error is shown. A ReposException leaves result null.
                ReportFragment reportFragment = (ReportFragment) owner;
                String result = null;
                try {
                    result = reportFragment.reportService.createExcelReport(reportFragment.orderList, reportFragment.beginCalendar, reportFragment.endCalendar, reportFragment.requireContext());
                } catch (ReposException e) {
                    e.printStackTrace();
                }
                boolean after = reportFragment.endCalendar.after(reportFragment.beginCalendar);
                Handler handler = reportFragment.handler;
                String path = result;
                if (after) {
                    // Message 1 goes to the fragment's handler on both outcomes, whether or not a
                    // file was produced.
                    reportFragment.handler.sendEmptyMessage(1);
                    // A null or empty path means no file, and the thread ends without showing
                    // anything.
                    if (result != null && !result.equals("")) {
                        // shareExcel touches views, so it is posted to the UI thread; path is a
                        // separate effectively-final copy so the lambda can capture it.
                        reportFragment.requireActivity().runOnUiThread(() -> reportFragment.shareExcel(path));
                        return;
                    }
                    return;
                }
                handler.sendEmptyMessage(1);
                reportFragment.requireActivity().runOnUiThread(reportFragment::showDateError);
                return;
            case 1:
                // On Android a positive priority value is lower than the default, so pool work
                // yields to the UI thread.
                android.os.Process.setThreadPriority(9);
                DefaultThreadFactory defaultThreadFactory = (DefaultThreadFactory) owner;
                if (defaultThreadFactory.preventNetworkOperations) {
                    // With penaltyDeath, any network access detected on this thread ends the
                    // process.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    // Runs the Runnable handed to the second constructor.
                    super.run();
                    return;
                } catch (Throwable throwable) {
                    // Catching Throwable keeps a failing task from reaching the thread's
                    // uncaught-exception handler; the strategy decides what happens instead.
                    defaultThreadFactory.uncaughtThrowableStrategy.handle(throwable);
                    return;
                }
            case 2:
                QuickOrderFragment quickOrderFragment = (QuickOrderFragment) owner;
                // The existing source is released and cleared first, so the old one gives up the
                // camera before a new one starts.
                CameraSource cameraSource = quickOrderFragment.mCameraSource;
                if (cameraSource != null) {
                    cameraSource.release();
                    quickOrderFragment.mCameraSource = null;
                }
                // Permission handling runs before startCameraSource, and message 1 tells the
                // fragment's handler the restart is done.
                quickOrderFragment.proceedAfterPermission();
                quickOrderFragment.startCameraSource();
                quickOrderFragment.handler.sendEmptyMessage(1);
                return;
            default:
                SerialUsbService serialUsbService = (SerialUsbService) owner;
                UsbDeviceConnection usbDeviceConnection = serialUsbService.connection;
                // The scale device comes from shared AppData and is used unchecked, so it must be
                // set before this thread starts.
                UsbDevice usbDevice = AppData.usbScale;
                int vendorId = usbDevice.getVendorId();
                int productId = usbDevice.getProductId();
                UsbSerialDevice serialDevice = null;
                // Drivers are tried in a fixed order: the FTDI list, then the CP210x, PL2303 and
                // CH34x id lists, then CDC; the first match wins. The FTDI check takes the whole
                // device, the others only vendor and product id.
                if (FTDISioIds.isDeviceSupported(usbDevice)) {
                    serialDevice = new FTDISerialDevice(usbDevice, usbDeviceConnection);
                } else {
                    if (CP210xIds.isDeviceSupported(vendorId, productId)) {
                        serialDevice = new CH34xSerialDevice(usbDevice, usbDeviceConnection);
                    } else {
                        if (PL2303Ids.isDeviceSupported(vendorId, productId)) {
                            serialDevice = new PL2303SerialDevice(usbDevice, usbDeviceConnection);
                        } else if (CH34xIds.isDeviceSupported(vendorId, productId)) {
                            serialDevice = new CH34xSerialDevice(usbDevice, usbDeviceConnection);
                        } else {
                            // Fall back to CDC when any interface has the CDC data class
                            int interfaceCount = usbDevice.getInterfaceCount();
                            int index = 0;
                            while (true) {
                                // Scans indexes 0 to count-1 and stops at the first CDC data
                                // interface; e.g. with two interfaces where only index 1 is CDC
                                // data, the loop ends with a CDCSerialDevice. With no match, or no
                                // interfaces, serialDevice stays null.
                                if (index <= interfaceCount - 1) {
                                    if (usbDevice.getInterface(index).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                                        serialDevice = new CDCSerialDevice(usbDevice, usbDeviceConnection);
                                        break;
                                    }
                                    index++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Stored even when null, replacing any earlier port in the service.
                serialUsbService.serialPort = serialDevice;
                if (serialDevice != null) {
                    // syncOpen opens the port for blocking use; only a successful open sets
                    // serialPortConnected.
                    if (serialDevice.syncOpen()) {
                        serialUsbService.serialPortConnected = true;
                        // Line settings the scale is read with: 9600 baud, 8 data bits, 1 stop
                        // bit, no parity, no flow control.
                        serialUsbService.serialPort.setBaudRate(9600);
                        serialUsbService.serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                        serialUsbService.serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                        serialUsbService.serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                        serialUsbService.serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                        serialUsbService.serialPort.getClass();
                        // Registers the service's callbacks for CTS and DSR line changes.
                        serialUsbService.serialPort.getCTS(serialUsbService.ctsCallback);
                        serialUsbService.serialPort.getDSR(serialUsbService.dsrCallback);
                        SerialUsbService.log.info("startExecutor");
                        // Polls ScaleDialog.readWeight every 500 ms with no initial delay on the
                        // shared executor; the returned ScheduledFuture is kept in
                        // AppData.futureScale.
                        AppData.futureScale = AppData.scaleExecutor.scheduleAtFixedRate(() -> ScaleDialog.readWeight(serialUsbService), 0L, 500L, TimeUnit.MILLISECONDS);
                        // Tells listeners the port is open and configured.
                        Intent intent = new Intent("com.felhr.connectivityservices.USB_READY");
                        serialUsbService.context.sendBroadcast(intent);
                        return;
                    }
                    // A failed open uses a CDC-specific action when the CDC fallback was chosen,
                    // and the generic not-working action otherwise.
                    Intent notWorkingIntent = serialUsbService.serialPort instanceof CDCSerialDevice ? new Intent("com.felhr.connectivityservices.ACTION_CDC_DRIVER_NOT_WORKING") : new Intent("com.felhr.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING");
                    serialUsbService.context.sendBroadcast(notWorkingIntent);
                    return;
                }
                // Reached only when no driver matched the device.
                Intent notSupportedIntent = new Intent("com.felhr.usbservice.USB_NOT_SUPPORTED");
                serialUsbService.context.sendBroadcast(notSupportedIntent);
                return;
        }
    }

    /**
     * Pool-thread constructor: always branch 1, with the runnable run by super.run() under the
     * given thread name.
     */
    public ComponentWorkerThread(DefaultThreadFactory defaultThreadFactory, Runnable runnable, String name) {
        super(runnable, name);
        this.$r8$classId = 1;
        this.this$0 = defaultThreadFactory;
    }
}
