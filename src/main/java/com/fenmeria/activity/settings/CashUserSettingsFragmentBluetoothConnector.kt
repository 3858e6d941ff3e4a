/*
 * Opens an insecure RFCOMM connection to the Bluetooth device already chosen in AppData. Kind 0
 * uses the cash fields and any other kind uses the kitchen fields. On success it sends message 0
 * to the fragment's handler, then records the device name in AppData and through the fragment's
 * insertOrUpdate. On an IOException it closes the socket, blanks the stored address and name,
 * marks the printer type as having no printer, persists that type and sends message 1. The device
 * and adapter must already be set in AppData before run is called.
 */
package com.fenmeria.activity.settings

import com.fenmeria.model.AppData
import com.fenmeria.util.Util
import java.io.IOException

// Connects the selected Bluetooth printer: kind 0 the cash printer, else the kitchen printer
class CashUserSettingsFragmentBluetoothConnector(
    val fragment: CashUserSettingsFragment,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val handler = fragment.mHandler
                try {
                    AppData.mBluetoothDeviceCash.uuids
                    val uuid = Util.getUUID()
                    AppData.mBluetoothSocketCash = AppData.mBluetoothDeviceCash.createInsecureRfcommSocketToServiceRecord(uuid)
                    // Discovery is cancelled before connect() because an ongoing scan slows a
                    // connection attempt. connect() blocks until it succeeds or throws, so run
                    // belongs on a worker thread.
                    AppData.mBluetoothAdapter.cancelDiscovery()
                    AppData.mBluetoothSocketCash.connect()
                    // The handler is told of success before the name is saved. A problem while
                    // saving therefore comes after message 0 has gone out.
                    handler.sendEmptyMessage(0)
                    AppData.bluetoothprinterdiviceNameCash = AppData.mBluetoothDeviceCash.name
                    fragment.insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH", AppData.bluetoothprinterdiviceNameCash)
                } catch (e: IOException) {
                    CashUserSettingsFragment.log.info("CouldNotConnectToSocket", e)
                    // A failed connect can leave the socket partly open, so it is closed before
                    // the stored address and name are cleared.
                    CashUserSettingsFragment.closeSocket(AppData.mBluetoothSocketCash)
                    AppData.bluetoothprinterdiviceaddressCash = ""
                    AppData.bluetoothprinterdiviceNameCash = ""
                    AppData.printerTypeCash = "NO Printer_Cash"
                    try {
                        // Persisting the no-printer type has its own try block, so a failure here
                        // still lets message 1 reach the handler.
                        fragment.insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash")
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                    handler.sendEmptyMessage(1)
                }
            }
            else -> {
                val handler2 = fragment.mHandler
                try {
                    AppData.mBluetoothDeviceKitchen.uuids
                    val uuid2 = Util.getUUID()
                    // This branch runs the same steps as the cash branch, but on the kitchen
                    // device, socket, name key and no-printer type.
                    AppData.mBluetoothSocketKitchen = AppData.mBluetoothDeviceKitchen.createInsecureRfcommSocketToServiceRecord(uuid2)
                    AppData.mBluetoothAdapter.cancelDiscovery()
                    AppData.mBluetoothSocketKitchen.connect()
                    handler2.sendEmptyMessage(0)
                    AppData.bluetoothprinterdiviceNameKitchen = AppData.mBluetoothDeviceKitchen.name
                    fragment.insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN", AppData.bluetoothprinterdiviceNameKitchen)
                } catch (e3: IOException) {
                    CashUserSettingsFragment.log.info("CouldNotConnectToSocket", e3)
                    CashUserSettingsFragment.closeSocket(AppData.mBluetoothSocketKitchen)
                    AppData.bluetoothprinterdiviceaddressKitchen = ""
                    AppData.bluetoothprinterdiviceNameKitchen = ""
                    AppData.printerTypeKitchen = "NO Printer_Kitchen"
                    try {
                        fragment.insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen")
                    } catch (th3: Throwable) {
                        th3.printStackTrace()
                    }
                    handler2.sendEmptyMessage(1)
                }
            }
        }
    }
}
