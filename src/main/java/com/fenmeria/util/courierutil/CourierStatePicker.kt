package com.fenmeria.util.courierutil

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.reposwaiter.R

/**
 * Asks what happens to a delivery order of the customer (at addressId): cancel, prepare, send to
 * distribution, or complete with the courier chosen from the list. The fragment manager re-creates
 * it through the no-argument constructor, without the ids and the listener: that copy closes.
 */
class CourierStatePicker(val customerId: Long = 0L, val addressId: Long = 0L) : DialogFragment() {

    /** Told the chosen state and courier. */
    interface CourierStateListener {
        fun onStateSelected(state: Int, courier: User)
    }

    var listener: CourierStateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The order that follows is the picked customer's, delivered to the picked address.
        val customer = AppData.mainApplication.component.customerService.getCustomer(customerId)
        AppData.customer = customer
        AppData.customerAddress = customer?.customerAddressList?.firstOrNull { it.id == addressId }
        val couriers = AppData.mainApplication.component.userService.getUserList(Constants.RoleCode.COURIER.description)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val states = intArrayOf(R.string.Courier_Prepare, R.string.Courier_Send, R.string.cancel)
        val codes = intArrayOf(
            Constants.CourierStateActionType.PREPARE_ORDER.code,
            Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.code,
            Constants.CourierStateActionType.CANCEL.code
        )
        val courier = if (couriers.isEmpty()) AppData.user else couriers[0]
        for (i in states.indices) {
            val button = Button(context)
            button.setText(states[i])
            button.setOnClickListener { listener?.onStateSelected(codes[i], courier) }
            layout.addView(button)
        }
        // Completing the order records the courier picked from the list.
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, couriers.map { it.username })
        list.setOnItemClickListener { _, _, position, _ ->
            listener?.onStateSelected(Constants.CourierStateActionType.COMPLETE_ORDER.code, couriers[position])
        }
        layout.addView(list)
        return AlertDialog.Builder(context).setTitle(arguments?.getString("dialogTitle")).setView(layout).create()
    }
}
