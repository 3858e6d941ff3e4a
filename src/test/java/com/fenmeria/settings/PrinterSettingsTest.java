/*
 * Robolectric tests that drive the cashier's printer settings screens and check what each choice
 * stores and where a sale's output arrives. Each test opens the settings through the support
 * helpers, picks a printer type from a list dialog, then a device from a second dialog, and reads
 * the result back from the settings service, the app-wide printer fields or the bytes a printer
 * connection received. USB devices are registered with the shadowed USB manager before a pick
 * dialog can list them. The cleanup after each test empties the shared printer fields so no choice
 * carries over to the next test.
 */
package com.fenmeria.settings;

import static com.fenmeria.settings.SettingsTestSupport.*;
import static com.fenmeria.tableorders.TableOrdersTestSupport.*;
import static com.fenmeria.quickorder.QuickOrderTestSupport.tapProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.widget.EditText;

import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment;
import com.fenmeria.login.LoginTestSupport;
import com.fenmeria.model.AppData;
import com.fenmeria.report.SectionTestSupport;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.printer.USBPrinter;
import com.reposwaiter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {
    /**
     * Interface class that marks a fake USB device as a printer; the non-printer test uses the CDC
     * data class instead.
     */
    private static final int PRINTER = UsbConstants.USB_CLASS_PRINTER;

    /** The chosen printers are app-wide; later tests start without them. */
    @After
    public void noPrinters() {
        AppData.printerTypeCash = "";
        AppData.printerTypeKitchen = "";
        AppData.usbPrinterCash = null;
        AppData.usbPrinterKitchen = null;
        AppData.mBluetoothSocketCash = null;
        // One chained assignment nulls the address, port and code page of the network cash
        // printer.
        AppData.EthPrinterIpAddressCash = AppData.EthPrinterIpPortCash = AppData.EthPrinterCodePageCash = null;
        // Zero ids mean no USB printer is remembered for either slot.
        AppData.usbCashVendorId = AppData.usbCashProductId = AppData.usbKitchenVendorId = AppData.usbKitchenProductId = 0;
    }

    /** Table orders from the drawer: the table's sale of one meal, completed. */
    private static void sellAtTable(String table, String meal) {
        // Goes through the drawer, so the table screen is the one shown before a table is tapped.
        LoginTestSupport.drawerItem(activity, R.id.menu_tableorders);
        tapTable(shown(activity), table);
        // Tapping a table opens the sale screen, which must be the shown fragment for the cast to
        // hold.
        QuickOrderFragment sale = shown(activity);
        tapProduct(sale, meal);
        sale.getView().findViewById(R.id.btnCompleteOrder).performClick();
        // Lets queued work, printing included, run before the caller reads any printer output.
        idle();
    }

    @Test
    public void aUsbCashPrinterIsChosenAndItsIdsStored() {
        // Vendor 0x0416 and product 0x5011 are stored in decimal, as 1046 and 20497, and the pick
        // dialog lists the device as "Device 20497".
        UsbDevice printer = usbDevice("/dev/bus/usb/001/002", 0x0416, 0x5011, PRINTER);
        CashPrinterPreferencesChildFragment cash = openPrinter(openSettings(), "cashPrinter");
        // Row 2 of the type list is the one that stores "USB", as the first assertion checks.
        chooseFromList(cash, "PRINTER_TYPE_CASH", 2);
        pickItem(click(cash, "USB_CASH"), "Device 20497");

        SettingsService settings = app().getSettingsService();
        assertEquals("USB", settings.getValue("PRINTER_TYPE_CASH"));
        assertEquals("1046", settings.getValue("usbCashVendorId"));
        assertEquals("20497", settings.getValue("usbCashProductId"));
        // The stored ids must resolve back to the same device, which is looked up again through
        // the cash receiver's saved preferences.
        assertEquals(printer.getDeviceName(), new com.fenmeria.util.printer.UsbReceiverCash(0).getFromSharedPreferences(activity).getDeviceName());
    }

    @Test
    public void aPluggedPrinterTakesTheCashSlotAndTheNextOneTheKitchenSlot() {
        openSettings();
        UsbDevice first = usbDevice("/dev/bus/usb/001/002", 0x0416, 0x5011, PRINTER);
        UsbDevice second = usbDevice("/dev/bus/usb/001/003", 0x04b8, 0x0202, PRINTER);
        // The first attach fills the empty cash slot; the second attach finds the cash slot taken
        // and fills the kitchen slot.
        plug(first);
        plug(second);

        assertEquals("USB", app().getSettingsService().getValue("PRINTER_TYPE_CASH"));
        assertEquals("20497", app().getSettingsService().getValue("usbCashProductId"));
        assertEquals("USB", app().getSettingsService().getValue("PRINTER_TYPE_KITCHEN"));
        // 0x0202 is stored as 514.
        assertEquals("514", app().getSettingsService().getValue("usbKitchenProductId"));
        assertEquals(second.getDeviceName(), AppData.usbPrinterKitchen.getDeviceName());
    }

    @Test
    public void aPluggedDeviceThatIsNoPrinterTakesNoSlot() {
        openSettings();
        // A device whose only interface is not of the printer class gets the error toast and no
        // slot, so the cash type stays unset (null).
        plug(usbDevice("/dev/bus/usb/001/004", 0x1234, 0x1234, UsbConstants.USB_CLASS_CDC_DATA));
        assertEquals("HATA: Printer algılanmadı", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, app().getSettingsService().getValue("PRINTER_TYPE_CASH"));
    }

    @Test
    public void aTableOrdersReceiptAndKitchenTicketReachTheirUsbPrinters() throws Exception {
        device();
        addTable(1, "Garden", "T1");
        addMeal(101, "Soup", 12, "Food");
        CashUserSettingsFragment settings = openSettings();
        plug(usbDevice("/dev/bus/usb/001/002", 0x0416, 0x5011, PRINTER));
        // Listed but not plugged, so the kitchen dialog can offer "Device 514" while the plugged
        // device goes to the cash slot.
        usbDevice("/dev/bus/usb/001/003", 0x04b8, 0x0202, PRINTER);
        KitchenPrinterPreferencesChildFragment kitchen = openPrinter(settings, "kitchenPrinter");
        chooseFromList(kitchen, "PRINTER_TYPE_KITCHEN", 2);
        pickItem(click(kitchen, "USB_KITCHEN"), "Device 514");

        sellAtTable("T1", "Soup");

        // The same printer object holds both USB connections; each shadow records the bytes
        // written to it.
        USBPrinter printer = USBPrinter.getInstance(null, activity);
        String receipt = received(shadowOf(printer.cashConnection).getOutgoingDataStream());
        String ticket = received(shadowOf(printer.kitchenConnection).getOutgoingDataStream());
        // The receipt must begin with the ESC @ initialise command before any text.
        assertTrue(receipt, receipt.startsWith("\u001b@") && receipt.contains("Soup"));
        assertTrue(ticket, ticket.contains("Soup"));
    }

    @Test
    public void theChosenPrintersAndCodePageAreStillSetAndPrintAfterARestart() throws Exception {
        device();
        addTable(1, "Garden", "T1");
        addMeal(101, "\u00c7orba", 12, "Food");
        // Listed only, so that the kitchen pick dialog can show it.
        usbDevice("/dev/bus/usb/001/003", 0x04b8, 0x0202, PRINTER);
        CashUserSettingsFragment settings = openSettings();
        CashPrinterPreferencesChildFragment cash = openPrinter(settings, "cashPrinter");
        // Row 3 selects the network type, whose address row is filled next.
        chooseFromList(cash, "PRINTER_TYPE_CASH", 3);
        AlertDialog address = click(cash, "PRINTER_IP_CASH");
        ((EditText) address.findViewById(R.id.edtPrinterIp)).setText("127.0.0.1");
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chooseFromList(cash, "CODE_PAGE_CASH", 2);
        KitchenPrinterPreferencesChildFragment kitchen = openPrinter(settings, "kitchenPrinter");
        chooseFromList(kitchen, "PRINTER_TYPE_KITCHEN", 2);
        pickItem(click(kitchen, "USB_KITCHEN"), "Device 514");

        // A restart: nothing of the choices is left in memory, and the login screen comes first.
        noPrinters();
        // Drops the open kitchen connection, so printing after the restart has to reconnect from
        // the stored ids alone.
        USBPrinter.getInstance(null, activity).kitchenConnection = null;
        // Port 0 takes a free loopback port; a backlog of 1 is enough for the single receipt
        // connection.
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Accept fails after 10 s instead of hanging the test if no receipt is sent.
            printer.setSoTimeout(10000);
            // The address is the screen's setting; no screen sets a port (9100 unless set).
            AppData.EthPrinterIpPortCash = String.valueOf(printer.getLocalPort());
            LoginTestSupport.launchLogin();
            sellAtTable("T1", "\u00c7orba");

            // Blocks until the app connects; reading to the end of the stream needs the app to
            // close its side.
            try (Socket socket = printer.accept()) {
                // CP1254 writes the \u00c7 as 0xC7, which is \u00c7 in ISO-8859-1 too (CP857 would write 0x80).
                String receipt = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
                assertTrue(receipt, receipt.contains("\u00c7orba"));
            }
        }
        // Only "orba" is checked, so the result does not depend on how the kitchen side encodes
        // the first letter.
        assertTrue(received(shadowOf(USBPrinter.getInstance(null, activity).kitchenConnection).getOutgoingDataStream()).contains("orba"));
    }

    @Test
    public void aBluetoothCashPrinterConnectsOverRfcommAndTakesTheTestTicket() throws Exception {
        // Pairing is faked with shadows: the adapter is switched on and reports one bonded device
        // named "BT Printer".
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("BT Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        CashPrinterPreferencesChildFragment cash = openPrinter(openSettings(), "cashPrinter");
        // Row 1 of the type list leads to the Bluetooth device row used next.
        chooseFromList(cash, "PRINTER_TYPE_CASH", 1);
        pickItem(click(cash, "BLUETOOTH_CASH"), "BT Printer");
        // The connection is made off the main thread, so the test waits until the device name is
        // stored before checking the socket.
        SectionTestSupport.idleUntil(() -> "BT Printer".equals(app().getSettingsService().getValue("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH")));
        assertTrue(AppData.mBluetoothSocketCash.isConnected());

        cash.findPreference("PRINT_TEST_CASH").performClick();
        // The test ticket written through the socket's output stream must name the cash printer.
        assertTrue(received(shadowOf(AppData.mBluetoothSocketCash).getOutputStreamSink()).contains("Cash"));
    }
}
