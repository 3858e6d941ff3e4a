/*
 * Keeps the quick-order payment screen in step with typing in its amount fields, with the classId
 * fixed at construction picking which field's views are used. On every change, onTextChanged
 * passes the fragment a payment's integer and decimal views, a payment type (1 cash, 2 credit, 3
 * ticket) and the total, change and remain views. It hands them to checkTextChangeListener for the
 * full-payment views, or to checkTextChangeListenerPartial for the Partial views, and then logs
 * the resulting amount. afterTextChanged acts only for id 0 and for ids outside 0..10, where an
 * 'E' in the cash text works as an end-of-entry key. All state lives in the owner fragment; the
 * watcher holds only its two constructor values.
 */
package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Shared text watcher for the payment amount fields; [classId] selects which field it serves.
 */
class QuickOrderTextWatcher(
    private val owner: QuickOrderFragment,
    private val classId: Int
) : TextWatcher {

    /**
     * Runs after each edit. setText is called inside this callback, so any watchers on the
     * rewritten view run again with the cleaned text; that pass finds no 'E' and so does nothing
     * more.
     */
    override fun afterTextChanged(editable: Editable?) {
        val quickOrderFragment = owner

        when (classId) {
            0 -> {
                // An 'E' in the input ends editing: strip it and close the keyboard
                editable!!.toString().forEach { charItem ->
                    if (charItem == 'E') {
                        // The text is rebuilt from editable with every 'E' removed, not just the
                        // one found, so "12E" becomes "12".
                        quickOrderFragment.tvCashPaymentAmount.setText(
                            editable.toString().replace("E", "")
                        )

                        quickOrderFragment.closeCustomOrDefaultKeyboard()
                        // Leaving afterTextChanged here stops the forEach at the first 'E', so the
                        // keyboard is closed once per edit.
                        return
                    }
                }
            }

            // Ids 1 to 10 need no post-edit handling; listing them keeps them out of the else
            // branch, which belongs to the cash decimal field.
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10 -> {
            }

            else -> {
                // An 'E' in the decimal part ends editing: strip it, pad a single digit and drop focus
                for (charItem in quickOrderFragment.tvCashPaymentAmountDecimal.text.toString()) {
                    // The loop reads the decimal view's current text rather than editable, and it
                    // stops after the first 'E' because the rewrite removes all of them.
                    if (charItem == 'E') {
                        quickOrderFragment.tvCashPaymentAmountDecimal.setText(
                            quickOrderFragment.tvCashPaymentAmountDecimal.text.toString()
                                .replace("E", "")
                        )

                        // Hides the owner's keyboard view directly, where id 0 goes through
                        // closeCustomOrDefaultKeyboard instead.
                        quickOrderFragment.keyboard.visibility = View.GONE

                        // Pads a lone digit to two places, so "5E" becomes "5" and then "50"; an
                        // empty or two-digit result is left as it is.
                        if (quickOrderFragment.tvCashPaymentAmountDecimal.text.toString().length == 1)
                            quickOrderFragment.tvCashPaymentAmountDecimal.setText(
                                quickOrderFragment.tvCashPaymentAmountDecimal.text.toString() + "0"
                            )

                        quickOrderFragment.tvCashPaymentAmountDecimal.clearFocus()
                        break
                    }
                }

                // This runs on every edit in this branch, with or without an 'E'. It measures
                // editable, the text this callback received, and cuts anything longer than three
                // characters to its first three, so "1234" becomes "123".
                if (editable!!.toString().length > 3)
                    quickOrderFragment.tvCashPaymentAmountDecimal.setText(
                        editable.toString().substring(0, 3)
                    )
            }
        }
    }

    /**
     * Required by TextWatcher; nothing is needed before a change.
     */
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Recomputes the payment figures as each keystroke lands. Every branch has the same shape: if
     * the watched view's tag is null, call the fragment's checker and then log the amount. A
     * non-null tag on that view skips both, so code that tags the view can change its text without
     * starting a recalculation.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        val quickOrderFragment = owner

        when (classId) {
            0 -> {
                if (quickOrderFragment.tvCashPaymentAmount.tag == null) {
                    // Integer and decimal views are passed together, so the checker sees both
                    // halves whichever one was edited.
                    quickOrderFragment.checkTextChangeListener(
                        tv = quickOrderFragment.tvCashPaymentAmount,
                        tvDecimal = quickOrderFragment.tvCashPaymentAmountDecimal,
                        type = 1,
                        totalTv = quickOrderFragment.tvTotalPayment,
                        changeTv = quickOrderFragment.tvChangePayment,
                        remainTv = quickOrderFragment.tvRemainPayment,
                    )

                    // Full-payment amounts are logged from QuickOrderFragment's class-level
                    // properties, while the Partial branches log properties of the owner instance.
                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmount:${QuickOrderFragment.cashPaymentAmount}")
                }
            }

            // Ids 1 and 2 are the credit integer and decimal fields. Both pass type 2, and each
            // checks its own view's tag before recomputing.
            1 -> {
                if (quickOrderFragment.tvCreditPaymentAmount.tag == null) {
                    quickOrderFragment.checkTextChangeListener(
                        tv = quickOrderFragment.tvCreditPaymentAmount,
                        tvDecimal = quickOrderFragment.tvCreditPaymentAmountDecimal,
                        type = 2,
                        totalTv = quickOrderFragment.tvTotalPayment,
                        changeTv = quickOrderFragment.tvChangePayment,
                        remainTv = quickOrderFragment.tvRemainPayment,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmount:${QuickOrderFragment.creditPaymentAmount}")
                }
            }

            2 -> {
                // Guards on the decimal view's tag but passes exactly the same arguments as id 1.
                if (quickOrderFragment.tvCreditPaymentAmountDecimal.tag == null) {
                    quickOrderFragment.checkTextChangeListener(
                        tv = quickOrderFragment.tvCreditPaymentAmount,
                        tvDecimal = quickOrderFragment.tvCreditPaymentAmountDecimal,
                        type = 2,
                        totalTv = quickOrderFragment.tvTotalPayment,
                        changeTv = quickOrderFragment.tvChangePayment,
                        remainTv = quickOrderFragment.tvRemainPayment,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmountDecimal:${QuickOrderFragment.creditPaymentAmount}")
                }
            }

            // Ids 3 and 4 are the ticket integer and decimal fields, both using type 3 and the
            // full-payment summary views.
            3 -> {
                if (quickOrderFragment.tvTicketPaymentAmount.tag == null) {
                    quickOrderFragment.checkTextChangeListener(
                        tv = quickOrderFragment.tvTicketPaymentAmount,
                        tvDecimal = quickOrderFragment.tvTicketPaymentAmountDecimal,
                        type = 3,
                        totalTv = quickOrderFragment.tvTotalPayment,
                        changeTv = quickOrderFragment.tvChangePayment,
                        remainTv = quickOrderFragment.tvRemainPayment,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmount:${QuickOrderFragment.ticketPaymentAmount}")
                }
            }

            4 -> {
                if (quickOrderFragment.tvTicketPaymentAmountDecimal.tag == null) {
                    quickOrderFragment.checkTextChangeListener(
                        tv = quickOrderFragment.tvTicketPaymentAmount,
                        tvDecimal = quickOrderFragment.tvTicketPaymentAmountDecimal,
                        type = 3,
                        totalTv = quickOrderFragment.tvTotalPayment,
                        changeTv = quickOrderFragment.tvChangePayment,
                        remainTv = quickOrderFragment.tvRemainPayment,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmountDecimal:${QuickOrderFragment.ticketPaymentAmount}")
                }
            }

            // Ids 5 to 10 serve the Partial views and use the Partial total, change and remain
            // views. Types follow the full set: 1 for cash (5, 6), 2 for credit (7, 8) and 3 for
            // ticket (9, 10).
            5 -> {
                if (quickOrderFragment.tvCashPaymentAmountPartial.tag == null) {
                    quickOrderFragment.checkTextChangeListenerPartial(
                        tv = quickOrderFragment.tvCashPaymentAmountPartial,
                        tvDecimal = quickOrderFragment.tvCashPaymentAmountDecimalPartial,
                        type = 1,
                        totalTv = quickOrderFragment.tvTotalPaymentPartial,
                        changeTv = quickOrderFragment.tvChangePaymentPartial,
                        remainTv = quickOrderFragment.tvRemainPaymentPartial,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmountPartial:${quickOrderFragment.cashPaymentAmountPartial}")
                }
            }

            6 -> {
                // Id 6 guards on the decimal view's tag but passes the same pair and type as id 5.
                if (quickOrderFragment.tvCashPaymentAmountDecimalPartial.tag == null) {
                    quickOrderFragment.checkTextChangeListenerPartial(
                        tv = quickOrderFragment.tvCashPaymentAmountPartial,
                        tvDecimal = quickOrderFragment.tvCashPaymentAmountDecimalPartial,
                        type = 1,
                        totalTv = quickOrderFragment.tvTotalPaymentPartial,
                        changeTv = quickOrderFragment.tvChangePaymentPartial,
                        remainTv = quickOrderFragment.tvRemainPaymentPartial,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmountDecimalPartial:${quickOrderFragment.cashPaymentAmountPartial}")
                }
            }

            7 -> {
                if (quickOrderFragment.tvCreditPaymentAmountPartial.tag == null) {
                    quickOrderFragment.checkTextChangeListenerPartial(
                        tv = quickOrderFragment.tvCreditPaymentAmountPartial,
                        tvDecimal = quickOrderFragment.tvCreditPaymentAmountDecimalPartial,
                        type = 2,
                        totalTv = quickOrderFragment.tvTotalPaymentPartial,
                        changeTv = quickOrderFragment.tvChangePaymentPartial,
                        remainTv = quickOrderFragment.tvRemainPaymentPartial,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmountPartial:${quickOrderFragment.creditPaymentAmountPartial}")
                }
            }

            8 -> {
                // Same call as id 7, gated by the credit decimal Partial view's tag.
                if (quickOrderFragment.tvCreditPaymentAmountDecimalPartial.tag == null) {
                    quickOrderFragment.checkTextChangeListenerPartial(
                        tv = quickOrderFragment.tvCreditPaymentAmountPartial,
                        tvDecimal = quickOrderFragment.tvCreditPaymentAmountDecimalPartial,
                        type = 2,
                        totalTv = quickOrderFragment.tvTotalPaymentPartial,
                        changeTv = quickOrderFragment.tvChangePaymentPartial,
                        remainTv = quickOrderFragment.tvRemainPaymentPartial,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmountDecimalPartial:${quickOrderFragment.creditPaymentAmountPartial}")
                }
            }

            9 -> {
                if (quickOrderFragment.tvTicketPaymentAmountPartial.tag == null) {
                    quickOrderFragment.checkTextChangeListenerPartial(
                        tv = quickOrderFragment.tvTicketPaymentAmountPartial,
                        tvDecimal = quickOrderFragment.tvTicketPaymentAmountDecimalPartial,
                        type = 3,
                        totalTv = quickOrderFragment.tvTotalPaymentPartial,
                        changeTv = quickOrderFragment.tvChangePaymentPartial,
                        remainTv = quickOrderFragment.tvRemainPaymentPartial,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmountPartial:${quickOrderFragment.ticketPaymentAmountPartial}")
                }
            }

            10 -> {
                // Same call as id 9, gated by the ticket decimal Partial view's tag.
                if (quickOrderFragment.tvTicketPaymentAmountDecimalPartial.tag == null) {
                    quickOrderFragment.checkTextChangeListenerPartial(
                        tv = quickOrderFragment.tvTicketPaymentAmountPartial,
                        tvDecimal = quickOrderFragment.tvTicketPaymentAmountDecimalPartial,
                        type = 3,
                        totalTv = quickOrderFragment.tvTotalPaymentPartial,
                        changeTv = quickOrderFragment.tvChangePaymentPartial,
                        remainTv = quickOrderFragment.tvRemainPaymentPartial,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmountDecimalPartial:${quickOrderFragment.ticketPaymentAmountPartial}")
                }
            }

            else -> {
                // Any id outside 0..10 is treated as the cash decimal field. Its own tag gates the
                // call, which uses type 1 and the full-payment summary views just as id 0 does.
                if (quickOrderFragment.tvCashPaymentAmountDecimal.tag == null) {
                    quickOrderFragment.checkTextChangeListener(
                        tv = quickOrderFragment.tvCashPaymentAmount,
                        tvDecimal = quickOrderFragment.tvCashPaymentAmountDecimal,
                        type = 1,
                        totalTv = quickOrderFragment.tvTotalPayment,
                        changeTv = quickOrderFragment.tvChangePayment,
                        remainTv = quickOrderFragment.tvRemainPayment,
                    )

                    quickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmountDecimal:${QuickOrderFragment.cashPaymentAmount}")
                }
            }
        }
    }
}
