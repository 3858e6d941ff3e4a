/*
 * Routes focus gained on a payment field to the fragment's matching setViewOnFocus method, chosen
 * by classId. Losing focus (isEnter false) does nothing in every branch.
 */
package com.fenmeria.activity.tableorders

import android.view.View

class TableOrdersFocusChangeListener(private val fragment: TableOrdersFragment, private val classId: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, isEnter: Boolean) {
        val tableOrdersFragment = this.fragment
        when (this.classId) {
            0 -> {
                if (isEnter) tableOrdersFragment.setViewOnFocusCash()
            }
            1 -> {
                if (isEnter) tableOrdersFragment.setViewOnFocusTicketPartial()
            }
            2 -> {
                if (isEnter) tableOrdersFragment.setViewOnFocusCashPartial()
            }
            3 -> {
                if (isEnter) tableOrdersFragment.setViewOnFocusCredit()
            }
            4 -> {
                if (isEnter) tableOrdersFragment.setViewOnFocusCreditPartial()
            }
            else -> {
                if (isEnter) tableOrdersFragment.setViewOnFocusTicket()
            }
        }
    }
}
