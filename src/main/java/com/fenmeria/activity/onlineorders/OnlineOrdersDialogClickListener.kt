/*
 * Reacts to clicks in an online orders dialog and picks its action from classId. With classId 0 it
 * closes the dialog and loads the pocket order of the selected order. If that order has a customer
 * address history, it opens a second dialog listing twelve reject reasons, and the pick goes to
 * ListDialogPickListener. Classes 1 to 3, and any other value, each switch the shared
 * AppData.sortingType between the increasing and decreasing form of one sort key: time, order
 * state, amount or order number. Each then refreshes the fragment's adapter and closes the dialog.
 * The sort code is kept in AppData, so it outlasts this listener.
 */
package com.fenmeria.activity.onlineorders

import android.app.AlertDialog
import android.view.View

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.ListDialogPickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.reposwaiter.R

import java.util.Arrays

class OnlineOrdersDialogClickListener(
    val fragment: OnlineOrdersFragment,
    val alertDialog: AlertDialog,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // The first dialog is dismissed before the lookup, so it closes even when nothing
                // else is shown afterwards.
                alertDialog.dismiss()
                var pocketOrder: PocketOrder? = null
                // A ReposException from the lookup is printed and treated like a missing order;
                // any other exception is not caught and leaves onClick.
                try {
                    pocketOrder = fragment.pocketOrderService.getPocketOrderFromOrderId(fragment.orderSelected.id)
                } catch (e: ReposException) {
                    e.printStackTrace()
                    pocketOrder = null
                }
                // With no pocket order or no address history, the click only closes the first
                // dialog.
                if (pocketOrder != null && pocketOrder.customerAddressHistory != null) {
                    val customerAddressHistory: CustomerHistory.CustomerAddressHistory = pocketOrder.customerAddressHistory
                    val builder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                    builder.setTitle(LoginActivity.getStringResources().getString(R.string.YSRejectReason))
                    // This list sets the display order, and position i here shows the same string
                    // as key i in reasonsByIndex below.
                    val reasons = ArrayList<String>()
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason1))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason2))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason3))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason4))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason5))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason6))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason7))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason8))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason9))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason10))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason11))
                    reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason12))

                    // Maps each list position 0 to 11 back to its reason text, so both collections
                    // must keep the same order when a reason is added or removed.
                    val reasonsByIndex = HashMap<Int, String>()
                    reasonsByIndex.put(0, LoginActivity.getStringResources().getString(R.string.YSRejectReason1))
                    reasonsByIndex.put(1, LoginActivity.getStringResources().getString(R.string.YSRejectReason2))
                    reasonsByIndex.put(2, LoginActivity.getStringResources().getString(R.string.YSRejectReason3))
                    reasonsByIndex.put(3, LoginActivity.getStringResources().getString(R.string.YSRejectReason4))
                    reasonsByIndex.put(4, LoginActivity.getStringResources().getString(R.string.YSRejectReason5))
                    reasonsByIndex.put(5, LoginActivity.getStringResources().getString(R.string.YSRejectReason6))
                    reasonsByIndex.put(6, LoginActivity.getStringResources().getString(R.string.YSRejectReason7))
                    reasonsByIndex.put(7, LoginActivity.getStringResources().getString(R.string.YSRejectReason8))
                    reasonsByIndex.put(8, LoginActivity.getStringResources().getString(R.string.YSRejectReason9))
                    reasonsByIndex.put(9, LoginActivity.getStringResources().getString(R.string.YSRejectReason10))
                    reasonsByIndex.put(10, LoginActivity.getStringResources().getString(R.string.YSRejectReason11))
                    reasonsByIndex.put(11, LoginActivity.getStringResources().getString(R.string.YSRejectReason12))
                    val reasonArray = reasons.toArray()
                    // toArray gives an Array<Any?>, so Arrays.copyOf with the String array class
                    // builds the Array<String> handed to setItems; the pick listener gets the
                    // fragment, the value 2, the index map and the address history.
                    builder.setItems(Arrays.copyOf(reasonArray, reasonArray.size, Array<String>::class.java), ListDialogPickListener(fragment, 2, reasonsByIndex, customerAddressHistory))
                    builder.create().show()
                }
            }
            1 -> {
                // This toggles the sort: TIME_INC becomes TIME_DEC and back again, while any other
                // current code, for example AMOUNT_DEC, starts at TIME_INC.
                if (AppData.sortingType == Constants.SortingType.TIME_INC.code) {
                    AppData.sortingType = Constants.SortingType.TIME_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.TIME_DEC.code) {
                    AppData.sortingType = Constants.SortingType.TIME_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.TIME_INC.code
                }
                // Only the sort code changed, so notifyDataSetChanged tells the adapter to rebind
                // its data after the switch.
                fragment.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            2 -> {
                // Same toggle for order state; the first tap coming from another sort key selects
                // ORDERSTATE_INC.
                if (AppData.sortingType == Constants.SortingType.ORDERSTATE_INC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.ORDERSTATE_DEC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.ORDERSTATE_INC.code
                }
                fragment.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            3 -> {
                // Same toggle for amount; the first tap coming from another sort key selects
                // AMOUNT_INC.
                if (AppData.sortingType == Constants.SortingType.AMOUNT_INC.code) {
                    AppData.sortingType = Constants.SortingType.AMOUNT_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.AMOUNT_DEC.code) {
                    AppData.sortingType = Constants.SortingType.AMOUNT_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.AMOUNT_INC.code
                }
                fragment.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            else -> {
                // Any classId outside 0 to 3 lands here, so an unexpected id still switches the
                // order number sort instead of being ignored.
                if (AppData.sortingType == Constants.SortingType.ORDERNO_INC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERNO_DEC.code
                } else if (AppData.sortingType == Constants.SortingType.ORDERNO_DEC.code) {
                    AppData.sortingType = Constants.SortingType.ORDERNO_INC.code
                } else {
                    AppData.sortingType = Constants.SortingType.ORDERNO_INC.code
                }
                fragment.adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
        }
    }
}
