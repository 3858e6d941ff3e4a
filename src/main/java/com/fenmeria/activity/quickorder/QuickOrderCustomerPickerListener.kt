package com.fenmeria.activity.quickorder

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.courierutil.CourierStatePicker
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.reposwaiter.R

/**
 * This class is used to handle the selection of a customer in the QuickOrderFragment.
 * For order updates it loads the customer and address data from the history and shows it in the QuickOrderFragment,
 * otherwise it opens the courier state picker.
 * @param fragment An instance of the QuickOrderFragment.
 * @param picker An instance of the CustomerPicker.
 */
class QuickOrderCustomerPickerListener(val fragment: QuickOrderFragment, val picker: CustomerPicker) : CustomerPickerListener {
    /**
     * Called when a customer and address are selected; dismisses the customer picker afterwards.
     * @param id The id of the selected customer.
     * @param customerAddress The selected address of the customer.
     */
    override fun onSelectCustomer(id: Long, customerAddress: Customer.CustomerAddress?) {
        // For UPDATE, the customer's latest history replaces the order's customer data and no
        // courier step follows. Other action types go on to the courier state picker.
        if (fragment.order_action_type == Constants.OrderActionType.UPDATE.getCode()) {
            val lastCustomerHistory: CustomerHistory =
                (fragment.customerService as CustomerServiceImpl).getLastCustomerDataFromHistory(id)
            val addressHistory =
                (fragment.customerService as CustomerServiceImpl).getLastCustomerAddresDataFromHistory(customerAddress!!.getId())
            fragment.setCustomersInformation(lastCustomerHistory, addressHistory)
        } else {
            val addressId: Long = customerAddress!!.getId()
            fragment.log!!.info("QuickOrderFragment -> dialogSelectCourierState")
            val fm: FragmentManager = fragment.requireActivity().getSupportFragmentManager()
            val ft: FragmentTransaction = fm.beginTransaction()
            // The state picker's listener gets the same customer and address ids, so the follow-up
            // order uses this selection.
            val statePicker: CourierStatePicker = CourierStatePicker(id, addressId)
            statePicker.listener = QuickOrderCourierStateListener(fragment, id, addressId, statePicker)
            val args = Bundle()
            args.putString(
                "dialogTitle",
                LoginActivity.getStringResources().getString(R.string.CourierDB)
            )
            statePicker.setArguments(args)
            // Back press and outside touches cannot close it. QuickOrderCourierStateListener
            // dismisses it after a state is picked.
            statePicker.setCancelable(false)
            statePicker.show(ft, "COURIER_PICKER")
        }
        // Runs in both branches, after the courier picker has been shown.
        picker.dismiss()
    }
}
