package com.fenmeria.activity.onlineorders

import android.view.View

/**
 * Class id 0 is the cash field, 1 the credit field, and any other id the ticket field; losing
 * focus does nothing.
 */
class OnlineOrdersFragmentLambda2(val fragment: OnlineOrdersFragment, val classId: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val i = classId
        if (i == 0) {
            if (hasFocus) {
                fragment.setViewOnFocusCash()
            }
        } else if (i != 1) {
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
