/*
 * Acts on the row picked in a list dialog, where map turns the row index `which` into the object
 * behind that row. Kinds 0 and 2 take a USB device as the kitchen or cash printer. They store the
 * device and its product and vendor ids in AppData, save the ids through the settings service and
 * shared preferences, unregister any USB receiver the fragment still holds, and then start the
 * printer. Kind 1 opens an edit dialog for a payment type. Any other kind sets the USB scale and
 * starts the scale helper.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.DialogClickListener
import com.fenmeria.cloud.ServiceUtilTypefaces
import com.fenmeria.model.AppData
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.ReviewRatingClickListener
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.reposwaiter.R

// Handles a choice from a list dialog: kind 0 kitchen USB printer, 1 payment type edit, 2 cash USB printer, else USB scale
class CashUserSettingsFragmentItemClickListener(
    val fragment: CashUserSettingsFragment,
    val map: HashMap<Int, out Any?>,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // The map must hold an entry of the branch's type for each row index. A missing
                // entry or an entry of another type makes the cast throw.
                val usbDevice = map[which] as UsbDevice
                // The fragment's USB manager is refreshed here because it is passed to
                // USBPrinter.getInstance at the end of this branch.
                fragment.mUsbManager = fragment.activity!!.getSystemService("usb") as UsbManager?
                AppData.usbPrinterKitchen = usbDevice
                AppData.usbKitchenProductId = usbDevice.productId
                AppData.usbKitchenVendorId = usbDevice.vendorId
                val settingsServiceImpl = fragment.settingsService as SettingsServiceImpl
                // The ids are saved as decimal text, so a product id of 8208 is stored as the
                // string 8208.
                val valueOf = AppData.usbKitchenProductId.toString()
                settingsServiceImpl.insertOrUpdate("usbKitchenProductId", valueOf)
                val settingsServiceImpl2 = fragment.settingsService as SettingsServiceImpl
                val valueOf2 = AppData.usbKitchenVendorId.toString()
                settingsServiceImpl2.insertOrUpdate("usbKitchenVendorId", valueOf2)
                // Besides the settings table, the device is also written to shared preferences
                // through the kitchen receiver helper.
                UsbRecieverKitchen(0).saveToSharedPreferences(usbDevice, fragment.activity)
                // If unregistering throws, the error is only logged and the field keeps its value.
                // The field is cleared only after a successful unregister, so the same receiver is
                // not removed twice.
                try {
                    val usbRecieverKitchen = fragment.mUsbKitchenReceiver
                    if (usbRecieverKitchen != null) {
                        AppData.mainApplication.unregisterReceiver(usbRecieverKitchen)
                        fragment.mUsbKitchenReceiver = null
                    }
                } catch (e: Exception) {
                    CashUserSettingsFragment.log.error("CashUserSettingsFragment -> showUSBDialogKitchen -> " + e.cause)
                }
                // The printer is started only after the device, the ids and the receiver field
                // have been updated, with the label Kitchen passed along.
                USBPrinter.getInstance(fragment.mUsbManager, fragment.activity).initPrinter(fragment.activity, "Kitchen")
            }
            1 -> {
                val payment_Type = map[which] as Payment_Type
                val builder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                // The layout brings its own text field and buttons instead of builder buttons.
                // Both button listeners take the created dialog, so the buttons are wired only
                // after create().
                val inflate = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_1edittext_2button, null)
                builder.setView(inflate)
                val textView = TextView(fragment.activity)
                textView.setText(LoginActivity.getStringResources().getString(R.string.paymenttypesedit))
                textView.setGravity(17)
                textView.setTextSize(18.0f)
                textView.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                // The custom typeface is applied only on API 26 and above. Older devices keep the
                // TextView's default font.
                if (Build.VERSION.SDK_INT >= 26) {
                    textView.setTypeface(ServiceUtilTypefaces.getTypeface(LoginActivity.getStringResources()), 1)
                }
                builder.setCustomTitle(textView)
                val editText = inflate.findViewById<EditText>(R.id.txtMealCategory)!!
                // The field starts with the payment type's current name, so the user edits it
                // instead of typing it again.
                editText.setText(payment_Type.name)
                val button = inflate.findViewById<Button>(R.id.confirm_button)!!
                val button2 = inflate.findViewById<Button>(R.id.cancel_button)!!
                button.setText(LoginActivity.getStringResources().getString(R.string.ok))
                button2.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                val create = builder.create()
                // The confirm listener, kind 9, receives the field, the payment type and the
                // dialog. Cancel goes to DialogClickListener with kind 14.
                button.setOnClickListener(ReviewRatingClickListener(fragment, editText, payment_Type, create, 9))
                button2.setOnClickListener(DialogClickListener(create, 14))
                create.show()
            }
            2 -> {
                // This branch runs the same steps as kind 0, but with the cash device, the cash id
                // keys, the cash receiver and the label Cash.
                val usbDevice2 = map[which] as UsbDevice
                fragment.mUsbManager = fragment.activity!!.getSystemService("usb") as UsbManager?
                AppData.usbPrinterCash = usbDevice2
                AppData.usbCashProductId = usbDevice2.productId
                AppData.usbCashVendorId = usbDevice2.vendorId
                val settingsServiceImpl3 = fragment.settingsService as SettingsServiceImpl
                val valueOf3 = AppData.usbCashProductId.toString()
                settingsServiceImpl3.insertOrUpdate("usbCashProductId", valueOf3)
                val settingsServiceImpl4 = fragment.settingsService as SettingsServiceImpl
                val valueOf4 = AppData.usbCashVendorId.toString()
                settingsServiceImpl4.insertOrUpdate("usbCashVendorId", valueOf4)
                UsbReceiverCash(0).saveToSharedPreferences(usbDevice2, fragment.activity)
                try {
                    val usbReceiverCash = fragment.mUsbCashReceiver
                    if (usbReceiverCash != null) {
                        AppData.mainApplication.unregisterReceiver(usbReceiverCash)
                        fragment.mUsbCashReceiver = null
                    }
                } catch (e2: Exception) {
                    CashUserSettingsFragment.log.error("CashUserSettingsFragment -> showUSBDialogCash -> " + e2.cause)
                }
                USBPrinter.getInstance(fragment.mUsbManager, fragment.activity).initPrinter(fragment.activity, "Cash")
            }
            else -> {
                // The scale choice is held only in AppData here. Unlike the printer branches,
                // nothing is written to settings or shared preferences and no receiver is touched.
                val usbDevice3 = map[which] as UsbDevice
                fragment.mUsbManager = fragment.activity!!.getSystemService("usb") as UsbManager?
                AppData.usbScale = usbDevice3
                AppData.usbScaleProductId = usbDevice3.productId
                // The vendor id is read back from AppData.usbScale, which was set to the same
                // device two lines earlier.
                AppData.usbScaleVendorId = AppData.usbScale.vendorId
                // init is called only after all three scale fields have been set.
                AppData.scaleHelper.init()
            }
        }
    }
}
