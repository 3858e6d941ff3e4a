package com.fenmeria.settings;

import static com.fenmeria.report.SectionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;

import androidx.preference.ListPreference;

import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Payment_Type;
import com.reposwaiter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashUserSettingsFragmentTest {

    private static CashUserSettingsFragment open() {
        return (CashUserSettingsFragment) openSection(IdleStateCheckFragmentAppCompactActivity.SETTINGS);
    }

    @Test
    public void orderSummaryChoiceLandsInTheSettingsTable() {
        CashUserSettingsFragment fragment = open();
        ListPreference orderSummary = fragment.findPreference("orderSummary");
        orderSummary.callChangeListener("1");
        assertEquals("1", fragment.settingsService.getValue("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN"));
        assertEquals(1, AppData.orderSummarySelectionVal);
        assertEquals("Never show", orderSummary.getSummary().toString());
    }

    @Test
    public void renamingAPaymentTypeStoresTheNewName() {
        CashUserSettingsFragment fragment = open();
        Payment_Type first = fragment.settingsService.getPaymentTypeListEditable().get(0);
        fragment.findPreference("paymentTypes").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.txtMealCategory)).setText("Voucher");
        rename.findViewById(R.id.confirm_button).performClick();
        assertEquals("Voucher", fragment.settingsService.getPaymentTypeListEditable().get(0).getName());
        assertEquals(first.getId(), fragment.settingsService.getPaymentTypeListEditable().get(0).getId());
    }

    @Test
    public void aPluggedInPrinterTakesTheCashSlot() {
        CashUserSettingsFragment fragment = open();
        UsbManager usb = (UsbManager) fragment.requireContext().getSystemService(Context.USB_SERVICE);
        UsbDevice printer = org.robolectric.shadow.api.Shadow.newInstanceOf(UsbDevice.class);
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        AppData.mainApplication.sendBroadcast(new android.content.Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("USB", fragment.settingsService.getValue("PRINTER_TYPE_CASH"));
        assertEquals(String.valueOf(printer.getVendorId()), fragment.settingsService.getValue("usbCashVendorId"));
    }
}
