package com.fenmeria.activity.quickorder

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.User
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.courierutil.CourierStatePicker

import org.slf4j.Logger

/**
 * Listener for the courier state picker opened from the QuickOrderFragment.
 * @param fragment QuickOrderFragment - the QuickOrderFragment that this listener is attached to.
 * @param id Long - the id of the customer.
 * @param addressId Long - the id of the address of the customer.
 * @param picker CourierStatePicker - the picker dialog, dismissed after a state is selected.
 */
class QuickOrderCourierStateListener(
    fragment: QuickOrderFragment,
    val id: Long,
    val addressId: Long,
    val picker: CourierStatePicker
) : CourierStatePicker.CourierStateListener {
    val fragment: QuickOrderFragment

    init {
        this.fragment = fragment
    }

    /**
     * This method is called when a courier state is selected.
     * @param state The state of the selected courier.
     * @param courier The courier that was selected.
     */
    override fun onStateSelected(state: Int, courier: User) {
        // The fragment's logger must be set. A null log throws before any state is handled.
        val log: Logger? = fragment.log
        log!!.info("QuickOrderFragment -> dialogSelectCourierState -> onStateSelected ")
        val bundle = Bundle()
        // Every analytics event below carries this same bundle with "state" set to true.
        bundle.putBoolean("state", true)
        // A state that matches none of the four codes only dismisses the picker.
        if (state == Constants.CourierStateActionType.CANCEL.getCode()) {
            log.info("QuickOrderFragment -> dialogSelectCourierState -> onStateSelected CANCEL ")
            // CANCEL hands over to llpaket3's click handler and creates no order.
            fragment.llpaket3!!.performClick()
        } else if (state == Constants.CourierStateActionType.PREPARE_ORDER.getCode()) {
            log.info("QuickOrderFragment -> dialogSelectCourierState -> onStateSelected PREPARE_ORDER ")
            FirebaseAnalytics.getInstance(
                (fragment.requireContext())
            ).logEvent("cashRegister_quickSale_courier_prepare_order", bundle)
            // PREPARE_ORDER and SEND_TO_DISTRIBUTION both insert the courier order with the chosen
            // state code. Only their analytics event names differ.
            fragment.quickOrderPresenter.insertCourierOrder(
                fragment.getOrderData(),
                (fragment.requireActivity()),
                state
            )
        } else if (state == Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.getCode()) {
            log.info("QuickOrderFragment -> dialogSelectCourierState -> onStateSelected SEND_TO_DISTRIBUTION")
            FirebaseAnalytics.getInstance(
                (fragment.requireContext())
            ).logEvent("cashRegister_quickSale_courier_send_to_distribution", bundle)
            fragment.quickOrderPresenter.insertCourierOrder(
                fragment.getOrderData(),
                (fragment.requireActivity()),
                state
            )
        } else if (state == Constants.CourierStateActionType.COMPLETE_ORDER.getCode()) {
            log.info("QuickOrderFragment -> dialogSelectCourierState -> onStateSelected COMPLETE_ORDER")
            FirebaseAnalytics.getInstance(
                (fragment.requireContext())
            ).logEvent("cashRegister_quickSale_courier_complate_order", bundle)
            // Only COMPLETE_ORDER records the courier, in both AppData.courierid and the fragment.
            // It reloads customer and address data from history instead of inserting an order
            // here.
            AppData.courierid = courier.getId()
            fragment.kurye = courier
            // The courier label shows its username, as the courier list (QuickOrderListPickListener) does.
            fragment.txtKurye.text = courier.getUsername()
            val lastCustomerHistory: CustomerHistory =
                (fragment.customerService as CustomerServiceImpl).getLastCustomerDataFromHistory(id)
            val addressHistory =
                (fragment.customerService as CustomerServiceImpl).getLastCustomerAddresDataFromHistory(addressId)
            fragment.setCustomersInformation(lastCustomerHistory, addressHistory)
        }
        // Runs for every state, unknown codes included.
        picker.dismiss()
    }

}
