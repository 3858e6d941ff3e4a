/*
 * Robolectric tests for a USB scale: the scale is chosen in the settings, the app is granted USB
 * permission, and the weight it reports then drives the quantity of every product tapped in a
 * sale. A nested shadow replaces the USB connection so that each inbound bulk read returns one
 * fixed weight line. The `connectScale` helper wires the scale service into binding, chooses the
 * device, creates the service, sends the permission broadcast and waits for a weight, in that
 * order. The tests then check the weighing dialog, the sale totals, the stored order and the
 * printed slip. Cleanup cancels the polling task and clears the shared weight.
 */
package com.fenmeria.settings;

import static com.fenmeria.settings.SettingsTestSupport.click;
import static com.fenmeria.settings.SettingsTestSupport.pickItem;
import static com.fenmeria.settings.SettingsTestSupport.usbDevice;
import static com.fenmeria.quickorder.QuickOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import android.widget.TextView;

import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.report.SectionTestSupport;
import com.fenmeria.util.scale.ScaleDialog;
import com.fenmeria.util.scale.SerialUsbService;
import com.reposwaiter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

    /** Robolectric's connection only takes bytes in; this scale answers a read with its weight line. */
    @Implements(UsbDeviceConnection.class)
    public static class WeighingScale extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            byte[] line = "ST,GS,+  1.250kg\r\n".getBytes();
            // Writes toward the device (OUT endpoints) go to Robolectric's own handling; only IN
            // reads get the weight line.
            if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) return super.bulkTransfer(endpoint, buffer, length, timeout);
            // The line is 18 bytes long, so the caller's buffer must have room for at least that
            // many; 18 is also the count returned.
            System.arraycopy(line, 0, buffer, 0, line.length);
            return line.length;
        }
    }

    @After
    public void stopPolling() {
        // Polling runs as a scheduled task that would otherwise keep reading after the test ends.
        if (AppData.futureScale != null) AppData.futureScale.cancel(true);
        AppData.usbScale = null;
        // Reset to 0 so the next `connectScale` waits for a fresh reading and does not pass on
        // this one.
        ScaleDialog.lastWeight = 0;
    }

    /** The cashier chooses the USB scale in the settings and allows the app to use it; the scale then reports its weight. */
    private static CashierUserActivity connectScale() throws InterruptedException {
        // The system runs the scale service the helper binds to.
        org.robolectric.android.controller.ServiceController<SerialUsbService> controller = Robolectric.buildService(SerialUsbService.class);
        // Gets the service instance without running onCreate; creation is done later, once the
        // scale is chosen.
        SerialUsbService service = controller.get();
        // Binding to the service's component name now returns this instance's binder, so the app's
        // helper talks to it.
        shadowOf(AppData.mainApplication).setComponentNameAndServiceForBindService(
                new ComponentName(AppData.mainApplication, SerialUsbService.class), service.binder);
        // Cleared so the cashier screen builds a new helper against the bound service.
        AppData.scaleHelper = null;
        CashierUserActivity activity = startCashier(8);
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_settings, 0);
        idle();
        CashUserSettingsFragment settings = (CashUserSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Product id 0x1234 is 4660, the number in the row picked next.
        usbDevice("/dev/bus/usb/001/004", 0x1234, 0x1234, UsbConstants.USB_CLASS_CDC_DATA);
        pickItem(click(settings, "usbScale"), "Device 4660");
        // Runs the service's onCreate after the scale is chosen and before the permission
        // broadcast.
        controller.create();
        // The user allows the app to use the device.
        service.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(service.getPackageName())
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Returns only after the scale has reported a positive weight.
        SectionTestSupport.idleUntil(() -> ScaleDialog.lastWeight > 0);
        return activity;
    }

    @Test
    @Config(shadows = WeighingScale.class)
    public void theChosenScaleConnectsAndAProductTappedInTheSaleTakesItsWeight() throws Exception {
        addMeal(301, "Cheese", 20, "Deli", null);
        CashierUserActivity activity = connectScale();
        // The fixed line's 1.250 kg is read as 1.25.
        assertEquals(1.25, ScaleDialog.lastWeight, 0.0001);
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_quickorder, 0);
        idle();
        QuickOrderFragment screen = quickOrder(activity);
        tapProduct(screen, "Cheese");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.250", ((TextView) dialog.findViewById(R.id.txtScaleWeight)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The weight becomes the quantity, and 1.25 × 20 gives the 25.00 total.
        assertEquals("1.25", screen.txt_meal_quantity.getText().toString());
        assertTrue(screen.tvtotal.getText().toString().contains("25.00"));

        // Cash of 25 covers the total exactly.
        screen.tvCashPaymentAmount.setText("25");
        activity.findViewById(R.id.btnCompleteOrder).performClick();
        pressInLatestDialog(R.id.confirm_button);
        Order order = app().getOrderService().getOrderList().get(0);
        // The order stores 1.25 as 1250 and the 25.00 total as 2500, so quantity is kept in
        // thousandths and amounts in hundredths.
        assertEquals(1250, app().getOrderService().getOrderItemListByOrderId(order.getId()).get(0).getQuantity(), 0.001);
        assertEquals(2500, order.getTotalAmount(), 0.001);
    }

    @Test
    @Config(shadows = WeighingScale.class)
    public void aWeighedMealAndMenuOfATableOrderPrintWithTheirQuantityNameAndPrice() throws Exception {
        addMeal(301, "Cheese", 20, "Deli", null);
        // The menu's unit price of 25 gives 1.25 × 25 = 31.25 on the slip.
        app().getMenuService().update(new com.fenmeria.model.Menu(51, 51, "Lunch", 25, 0), LOCAL);
        com.fenmeria.tableorders.TableOrdersTestSupport.addTable(1, "Garden", "T1");
        CashierUserActivity activity = connectScale();
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_tableorders, 0);
        idle();
        // A local socket stands in as the cash printer and receives the slip.
        try (java.net.ServerSocket printer = cashPrinter()) {
            com.fenmeria.tableorders.TableOrdersTestSupport.tapTable(com.fenmeria.tableorders.TableOrdersTestSupport.shown(activity), "T1");
            QuickOrderFragment sale = quickOrder(activity);
            // With a scale set up, every product tapped is weighed.
            for (String product : new String[]{"Cheese", "Lunch"}) {
                tapProduct(sale, product);
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
            }
            sale.requireView().findViewById(R.id.btnCompleteOrder).performClick();
            idle();

            String slip = printed(printer);
            assertTrue(slip, slip.contains("1.25 x Cheese  25.00"));
            assertTrue(slip, slip.contains("1.25 x Lunch  31.25"));
        } finally {
            // The cash printer type is app-wide, so it is cleared even when an assertion fails.
            AppData.printerTypeCash = "";
        }
    }
}
