/*
 * Handles the payment buttons of the online orders fragment. With classId 0 it sets up credit
 * payment: it closes the keyboard, focuses the credit view, puts the selected order's full total
 * into the credit amount fields, and empties and unfocuses the cash and ticket fields. With
 * classId 1 it forwards to the cash button's click, and any other value forwards to the credit
 * button's click.
 */
package com.fenmeria.activity.onlineorders

import android.view.View

import com.fenmeria.util.Util

class PaymentButtonClickListener(val fragment: OnlineOrdersFragment, val classId: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (classId == 0) {
            Util.closeKeyboard(fragment.requireActivity())
            val log = OnlineOrdersFragment.log
            log.info("CashRegisterTableQuickOrder-> btnCreditPayment.setOnClickListener")
            try {
                fragment.setViewOnFocusCredit()
                // totalAmount is divided by 100.0 to give whole units, so 1250 becomes 12.5; that
                // value is passed to splitValues together with the two credit amount fields.
                OnlineOrdersFragment.splitValues(fragment.orderSelected.totalAmount / 100.0,
                        OnlineOrdersFragment.tvCreditPaymentAmount,
                        OnlineOrdersFragment.tvCreditPaymentAmountDecimal)
                OnlineOrdersFragment.tvTicketPaymentAmount.setText("")
                OnlineOrdersFragment.tvCashPaymentAmount.setText("")
                OnlineOrdersFragment.tvTicketPaymentAmountDecimal.setText("")
                OnlineOrdersFragment.tvCashPaymentAmountDecimal.setText("")
                OnlineOrdersFragment.tvCreditPaymentAmount.clearFocus()
                OnlineOrdersFragment.tvCreditPaymentAmountDecimal.clearFocus()
                OnlineOrdersFragment.tvCashPaymentAmount.clearFocus()
                OnlineOrdersFragment.tvCashPaymentAmountDecimal.clearFocus()
                OnlineOrdersFragment.tvTicketPaymentAmount.clearFocus()
                OnlineOrdersFragment.tvTicketPaymentAmountDecimal.clearFocus()
            } catch (e: Throwable) {
                // Any Throwable in the setup is logged with the text from Util.getErrorAndShowMsg
                // instead of escaping the click handler.
                log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(e, fragment.requireActivity()))
            }
        } else if (classId == 1) {
            fragment.btnCashPayment.performClick()
        } else {
            fragment.btnCreditPayment.performClick()
        }
    }
}
