/*
 * Switches the fragment's payment view when a payment field gains focus: classId 0 selects cash, 1
 * selects credit and any other value selects ticket. Losing focus does nothing.
 */
package com.fenmeria.activity.onlineorders

import android.view.View

class PaymentFieldFocusListener(val fragment: OnlineOrdersFragment, val classId: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (classId == 0) {
            if (hasFocus) {
                fragment.setViewOnFocusCash()
            }
        } else if (classId != 1) {
            if (hasFocus) {
                fragment.setViewOnFocusTicket()
            }
        } else {
            if (hasFocus) {
                fragment.setViewOnFocusCredit()
            }
        }
    }
}
