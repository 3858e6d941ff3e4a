/*
 * Handles a tap on an item of a list dialog and routes it by listId, a number fixed when the
 * listener is built, to one of nine branches. Because one class serves every dialog, dialog and
 * list are untyped, and each branch casts them to what its caller passed. In most branches that is
 * the owning fragment and its item list, but in the final branch dialog is the order map and list
 * is the table-orders presenter. The tapped position i serves as an array index, as a map key, or
 * is passed on unchanged to the printer settings fragments. Branches 0 to 2 dismiss the dialog
 * themselves, the printer branches hand dialogInterface on, and the currency and table branches do
 * not call dismiss here.
 */
package com.fenmeria.activity.quickorder

import android.content.DialogInterface

import androidx.preference.Preference

import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.User
import com.fenmeria.util.courierutil.SmsUtil
import com.reposwaiter.R

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class QuickOrderFragmentDialogListener(
    private val listId: Int,
    private val dialog: Any?,
    private val list: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        if (listId == 0) {
            // Branch 0 (barcode timer list): the chosen timer becomes the global
            // AppData.barcodeTimer and is shown on the quick order screen.
            val quickOrderFragment = dialog as QuickOrderFragment
            val timerList = list as Array<String>
            // The first two characters of the selected entry hold the timer value
            val resultInt = timerList[i].substring(0, 2).replace(" ", "").toInt()
            AppData.barcodeTimer = resultInt
            quickOrderFragment.txtbarcodeTimer!!.text = resultInt.toString()
            dialogInterface.dismiss()
        } else if (listId == 1) {
            // Branch 1 (courier choice on the active orders screen): i is a key into a map of
            // users, and the chosen courier's order goes on delivery.
            val activeOrdersFragment = dialog as ActiveOrdersFragment
            dialogInterface.dismiss()
            val userId = i
            val user = (list as HashMap<*, *>)[userId] as User
            // The courier's latest user-history id is read before anything is written, and the
            // CourierOrder row below links the order to it.
            val previousHistoryId = activeOrdersFragment.userService.getMaxUserHistroyId(user.id)
            val completed: java.util.Date = Date(System.currentTimeMillis())
            // The edit history records the logged-in user (AppData.user) as the actor rather than
            // the courier, with the completion time set to now.
            val orderEditHistory = Order.EditHistoryBuilder()
                .id(-1L)
                .orderId(activeOrdersFragment.orderId)
                .userHistoryId(activeOrdersFragment.userService.getMaxUserHistroyId(AppData.user!!.id))
                .detailCode(Constants.OrderDetailCode.ONDELIVERY.code)
                .completed(completed)
                .actionId(Constants.Action.UPDATE.code)
                .build()
            // Both writes go to the local database only (LOCALDB), and the order state is updated
            // before the courier row is inserted.
            activeOrdersFragment.orderService.updateOrderState(
                activeOrdersFragment.orderId,
                Constants.OrderState.ONDELIVERY.code,
                orderEditHistory,
                Constants.DataOperationAction.LOCALDB.action
            )
            activeOrdersFragment.orderService.insertCourierOrder(
                CourierOrder(
                    -1L,
                    activeOrdersFragment.orderId,
                    previousHistoryId
                ), Constants.DataOperationAction.LOCALDB.action
            )
            // The screen is cleared before the SMS step, so a failure there (caught below) still
            // leaves the order on delivery and the screen reset.
            activeOrdersFragment.clearScreen()
            try {
                // The customer is rebuilt from the pocket order's customer history, with an empty
                // string as the last field.
                val pocketOrder =
                    activeOrdersFragment.pocketOrderService.getPocketOrderFromOrderId(activeOrdersFragment.orderId)
                val customerHistory = pocketOrder.customerHistory
                val customer = Customer(
                    customerHistory.customerId, customerHistory.name,
                    customerHistory.phone, customerHistory.email, customerHistory.note,
                    customerHistory.countryCode, ""
                )
                // AppData.pocketOrdersmsselection picks the notification: 0 sends nothing, and 1
                // texts the courier, but only when the courier's phone is neither null nor empty.
                val sendSMSOnCourierState = AppData.pocketOrdersmsselection
                when (sendSMSOnCourierState) {
                    0 -> {}
                    1 -> {
                        val smsUtil = SmsUtil()
                        smsUtil.inject()
                        if (user.phone != null && user.phone != "") {
                            smsUtil.sendSMSCourier(activeOrdersFragment.requireActivity(), user, activeOrdersFragment.orderId)
                        }
                    }
                    2 -> {
                        if (customer.phone != null) {
                        }
                    }
                }
            } catch (t: Throwable) {
                // Any Throwable from the pocket-order lookup or the SMS step is logged and
                // swallowed, so the state change and courier row written above stay.
                ActiveOrdersFragment.log.error(
                    "ActiveOrdersFragment -> ERROR -> btnSelectPackageState.setOnClickListener -> "
                            + t
                )
            }
        } else if (listId == 2) {
            // Branch 2 (online orders): the chosen user's latest history id is handed to
            // SendOrder.
            val onlineOrdersFragment = dialog as OnlineOrdersFragment
            dialogInterface.dismiss()
            val userId = i
            val user = (list as HashMap<*, *>)[userId] as User
            val previousHistoryId = onlineOrdersFragment.userService.getMaxUserHistroyId(user.id)
            onlineOrdersFragment.SendOrder(previousHistoryId)
        } else if (listId == 3) {
            // Branches 3 and 4 pass the fragment, the list, the dialog and the position to the
            // cash printer settings fragment: 3 with a String map, 4 with a String list.
            CashPrinterPreferencesChildFragment.onPrinterMapItemClick(
                dialog as CashPrinterPreferencesChildFragment?,
                list as HashMap<String, String?>?, dialogInterface, i
            )
        } else if (listId == 4) {
            CashPrinterPreferencesChildFragment.onPrinterListItemClick(
                dialog as CashPrinterPreferencesChildFragment?,
                list as ArrayList<String?>?, dialogInterface, i
            )
        } else if (listId == 5) {
            // Branch 5 (currency placement): list is the Preference whose summary shows the side.
            // This branch does not change AppData.isSymbolOnLeft; it reads the current value to
            // build the summary and to store and upload it.
            val currencyPlacementActivity = dialog as CashUserSettingsFragment
            val currencySymbolState: String
            // Worked example: when isSymbolOnLeft is true, the summary is the placement summary
            // text, a space, then the "currency on the left" string.
            currencySymbolState = if (AppData.isSymbolOnLeft) {
                currencyPlacementActivity.getContext()!!.getString(R.string.currency_on_the_left)
            } else {
                currencyPlacementActivity.getContext()!!.getString(R.string.currency_on_the_right)
            }
            val summary: String = (currencyPlacementActivity.getContext()!!.getString(R.string.currency_placement_summary)
                    + " " + currencySymbolState)
            (list as Preference).setSummary(summary)
            // Stored here: the queued operation uploads the stored value, and each start reloads it.
            currencyPlacementActivity.insertOrUpdate(Constants.GlobalSettingsName.isSymbolOnLeft.getName(), AppData.isSymbolOnLeft.toString())
            // The queued cloud operation starts as WAITING, stamped with the current time. It must
            // be inserted first, because its returned id ties the settings upload below to it.
            val cloudOperationId =
                currencyPlacementActivity.cloudOperationService.insert(
                    CloudOperation(
                        -1L,
                        Constants.TableName.SETTINGS.description,
                        Constants.GlobalSettings.isSymbolOnLeft.code,
                        Constants.CloudOperationType.UPDATE.code,
                        Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()),
                        System.currentTimeMillis()
                    )
                )
            currencyPlacementActivity.cloudDataOperationRepository.insertUpdateGlobalSettings(
                Constants.GlobalSettingsName.isSymbolOnLeft.getName(),
                AppData.isSymbolOnLeft.toString(), cloudOperationId
            )
        } else if (listId == 6) {
            // Branches 6 and 7 do the same for the kitchen printer settings fragment.
            KitchenPrinterPreferencesChildFragment.onPrinterMapItemClick(
                dialog as KitchenPrinterPreferencesChildFragment?,
                list as HashMap<String, String?>?, dialogInterface, i
            )
        } else if (listId == 7) {
            KitchenPrinterPreferencesChildFragment.onPrinterListItemClick(
                dialog as KitchenPrinterPreferencesChildFragment?,
                list as ArrayList<String?>?, dialogInterface, i
            )
        } else {
            // Final branch, any other listId (tables): here dialog is the map of orders keyed by
            // position and list is the TableOrdersPresenter, the reverse of the other branches.
            val order = (dialog as HashMap<*, *>)[i] as Order?
            val tableOrdersFragment = (list as TableOrdersPresenter).tableOrdersView
            try {
                // A missing last table model or order makes a !! throw, which is caught below, so
                // no screen opens.
                tableOrdersFragment.tableService.getTable(
                    tableOrdersFragment.lastTableModel!!.tableId
                )
                // The quick order screen opens in table-update mode for this table and order id,
                // keeping the order's type.
                val quickOrdersFragment =
                    QuickOrderFragment.newInstance(
                        order!!.orderType, Constants.OrderActionType.TABLE_UPDATE
                            .code,
                        tableOrdersFragment.lastTableModel!!.tableId, order.id
                    )
                val quickOrderFragmentManager =
                    tableOrdersFragment.requireActivity().supportFragmentManager
                        .beginTransaction()
                // The transaction is added to the back stack, so Back returns to the table orders
                // screen.
                quickOrderFragmentManager.addToBackStack(null)
                quickOrderFragmentManager
                    .replace(R.id.frame_container, quickOrdersFragment, null)
                    .commit()
            } catch (t: Throwable) {
                // Any failure only prints the stack trace, and the user stays on the table orders
                // screen.
                t.printStackTrace()
            }
        }
    }
}
