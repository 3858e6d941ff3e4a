/*
 * Long-click handler for payment views of TableOrdersFragment. classId 0 builds and shows a dialog
 * listing payment types from the settings service, then hands the pick to ListDialogPickListener
 * along with a map from position to type. Other ids forward the long click to llMealPlug or
 * llMealPlugPartial. Every branch returns true, so the long click counts as consumed.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.ListDialogPickListener
import com.fenmeria.model.Constants
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.SettingsServiceImpl
import com.reposwaiter.R

class TableOrdersPaymentLongClickListener(private val fragment: TableOrdersFragment, private val classId: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (this.classId) {
            0 -> {
                val tableOrdersFragment = this.fragment
                val tableOrdersPresenter = tableOrdersFragment.tableOrdersPresenter
                val activity: FragmentActivity = tableOrdersFragment.requireActivity()
                val tableOrdersInteractor = tableOrdersPresenter.tableOrdersInteractor
                // This is called before settingsService is read below.
                tableOrdersInteractor.inject()
                // list position -> payment type
                val paymentTypeMap = HashMap<Int, Payment_Type>()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectpaymenttype))
                // The editable list is used when the WAITER flavor's description equals the
                // literal "waiterPlay", and the selectable list otherwise. Both paths need
                // settingsService to be a SettingsServiceImpl, or the cast throws.
                val paymentTypes: List<Payment_Type> = if ("waiterPlay" == Constants.FlavorType.WAITER.description)
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).paymentTypeListEditable
                else
                    (tableOrdersInteractor.settingsService as SettingsServiceImpl).paymentTypeListSelectable
                val paymentTypeNames = ArrayList<String>()
                var index = 0
                for (type in paymentTypes) {
                    paymentTypeNames.add(type.name)
                    // Keys follow the order of the names passed to setItems. For example, three
                    // types give keys 0, 1 and 2, so the position clicked in the dialog looks up
                    // the chosen type.
                    paymentTypeMap[index] = type
                    index++
                }
                builder.setItems(paymentTypeNames.toTypedArray(),
                        ListDialogPickListener(tableOrdersInteractor, 4, paymentTypeMap, tableOrdersPresenter))
                builder.create().show()
                return true
            }
            1 -> {
                fragment.llMealPlug.performLongClick()
                return true
            }
            2 -> {
                fragment.llMealPlug.performLongClick()
                return true
            }
            else -> {
                fragment.llMealPlugPartial.performLongClick()
                return true
            }
        }
    }
}
