/*
 * Recomputes an online order's payment summary every time one of the cash, credit or ticket amount
 * fields is edited. afterTextChanged, beforeTextChanged and onTextChanged each send the event to
 * one of six private handler sets, chosen by watcherId; only the onTextChanged handlers do any
 * work. Each handler first calls owner.mergeValues with a field's whole and decimal text and a
 * slot number. It then reads the three shared payment amounts, stores the outstanding balance in
 * remainingAmoount, and writes remaining, change and total text to the owner's views. The amounts
 * and the amount fields are members of OnlineOrdersFragment, reached through its imports, so every
 * watcher instance reads and writes the same values.
 */
package com.fenmeria.activity.onlineorders

import android.text.Editable
import android.text.TextWatcher

import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.cashPaymentAmount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.creditPaymentAmount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.log
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.remainingAmoount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.ticketPaymentAmount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.tvCashPaymentAmount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.tvCashPaymentAmountDecimal
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.tvCreditPaymentAmount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.tvCreditPaymentAmountDecimal
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.tvTicketPaymentAmount
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment.tvTicketPaymentAmountDecimal
import com.fenmeria.model.AppData
import com.fenmeria.util.Util

/**
 * Updates the payment summary when a payment amount field changes;
 * [watcherId] selects which field's handler runs.
 */
class PaymentAmountTextWatcher(
    private val owner: OnlineOrdersFragment,
    private val watcherId: Int
) : TextWatcher {

    /**
     * Dispatch by watcherId: 0 to 4 pick their own handler, and any other value, including
     * negatives and anything above 5, falls through to handler 5.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (watcherId) {
            0 -> afterTextChangedWatcher0(editable)
            1 -> afterTextChangedWatcher1(editable)
            2 -> afterTextChangedWatcher2(editable)
            3 -> afterTextChangedWatcher3(editable)
            4 -> afterTextChangedWatcher4(editable)
            else -> afterTextChangedWatcher5(editable)
        }
    }

    /**
     * Dispatched in the same way as afterTextChanged, but every before-handler is empty, so this
     * call has no effect whatever the id.
     */
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (watcherId) {
            0 -> beforeTextChangedWatcher0(charSequence, i, i2, i3)
            1 -> beforeTextChangedWatcher1(charSequence, i, i2, i3)
            2 -> beforeTextChangedWatcher2(charSequence, i, i2, i3)
            3 -> beforeTextChangedWatcher3(charSequence, i, i2, i3)
            4 -> beforeTextChangedWatcher4(charSequence, i, i2, i3)
            else -> beforeTextChangedWatcher5(charSequence, i, i2, i3)
        }
    }

    /**
     * The only callback that changes state. The framework calls it on each edit, so the whole
     * summary is rebuilt once for every keystroke or text set in a watched field.
     */
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (watcherId) {
            0 -> onTextChangedWatcher0(charSequence, i, i2, i3)
            1 -> onTextChangedWatcher1(charSequence, i, i2, i3)
            2 -> onTextChangedWatcher2(charSequence, i, i2, i3)
            3 -> onTextChangedWatcher3(charSequence, i, i2, i3)
            4 -> onTextChangedWatcher4(charSequence, i, i2, i3)
            else -> onTextChangedWatcher5(charSequence, i, i2, i3)
        }
    }

    /**
     * Handlers 0, 1 and 2 are guarded by the tag of a decimal field. Handlers 3, 4 and 5 are
     * guarded by the tag of the matching whole-number field.
     */
    private fun afterTextChangedWatcher0(editable: Editable?) {}
    private fun beforeTextChangedWatcher0(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    /**
     * Cash handler for id 0. Unlike the other five, it formats amounts with
     * Util.formatPriceWithCurrencySymbol instead of building the currency string by hand.
     */
    private fun onTextChangedWatcher0(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Any non-null tag on tvCashPaymentAmountDecimal skips the update. With no selected order
        // there is no total to compare against, so the handler returns before the `!!` below can
        // throw.
        if (tvCashPaymentAmountDecimal.tag != null || owner.orderSelected == null) return
        // Slot 1 is the number passed with the cash fields, 2 with the credit fields and 3 with
        // the ticket fields. This merge must come before the sums below, because those sums read
        // the shared amounts right after it.
        owner.mergeValues(
            tvCashPaymentAmount.text.toString(),
            tvCashPaymentAmountDecimal.text.toString(),
            1
        )
        // totalAmount is divided by 100.0 to bring it into the same units as the payment amounts.
        // Example: totalAmount 2550 gives 25.5; paying cash 10, credit 20 and ticket 0 leaves 25.5
        // - 30 = -4.5, so the first branch runs. The result is passed through
        // Util.FormatDecimalDouble before the sign tests, so they compare the formatted value.
        remainingAmoount = Util.FormatDecimalDouble(
            owner.orderSelected!!.totalAmount / 100.0 -
            (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        // Exactly one of three states is shown. Overpaid shows change, exactly paid shows dashes
        // in both views, and underpaid shows the amount still due.
        when {
            // Overpayment: change shows the negated balance (4.5 in the example above), and the
            // remaining field is cleared to "-".
            remainingAmoount < 0 -> {
                owner.tvChangePayment.text = "${Util.formatPriceWithCurrencySymbol(-remainingAmoount)}"
                owner.tvRemainPayment.text = "-"
                owner.checkTabletPaymentScreenBotNoRemain()
            }
            // Exact match against 0.0: only a balance that formats to precisely zero reaches this
            // branch. Any positive remainder goes to else.
            remainingAmoount == 0.0 -> {
                owner.tvRemainPayment.text = "-"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                // Underpayment: the amount still owed is shown, and the bottom check is the same
                // one used by the zero case.
                owner.tvRemainPayment.text = "${Util.formatPriceWithCurrencySymbol(remainingAmoount)}"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
        }
        // The total paid is the sum of all three shared amounts, not just the field that changed,
        // so edits made through other watchers are included.
        owner.tvTotalPayment.text = "${
            Util.formatPriceWithCurrencySymbol(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        }"
        // Logs the shared cash amount after the merge, once the recalculation has finished.
        log.info("CashRegisterTableQuickOrder-> tvCashPaymentAmount:" + cashPaymentAmount)
    }
    private fun afterTextChangedWatcher1(editable: Editable?) {}
    private fun beforeTextChangedWatcher1(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    /**
     * Credit handler for id 1: it follows the same steps as handler 0, but formats currency by
     * hand from AppData.
     */
    private fun onTextChangedWatcher1(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Guarded by the tag of the credit decimal field; the same null-order check protects the
        // `!!` below.
        if (tvCreditPaymentAmountDecimal.tag != null || owner.orderSelected == null) return
        // Slot 2 is passed with the credit whole and decimal text.
        owner.mergeValues(
            tvCreditPaymentAmount.text.toString(),
            tvCreditPaymentAmountDecimal.text.toString(),
            2
        )
        // The balance formula is the same in all six handlers; only the merged field differs.
        remainingAmoount = Util.FormatDecimalDouble(
            owner.orderSelected!!.totalAmount / 100.0 -
            (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        when {
            remainingAmoount < 0 -> {
                // When AppData.isSymbolOnLeft is true, the symbol comes before the number with one
                // space between them. Example: symbol "$" and balance -4.5 give "$ 4.5".
                if (AppData.isSymbolOnLeft) {
                    // The negated balance is formatted again, then turned into text by
                    // java.lang.Double.toString.
                    owner.tvChangePayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                } else {
                    // With the symbol on the right, the same value becomes "4.5 $", again with one
                    // space between.
                    owner.tvChangePayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvRemainPayment.text = "-"
                owner.checkTabletPaymentScreenBotNoRemain()
            }
            // When the balance is zero, both views show "-" and only the no-change bottom check
            // runs.
            remainingAmoount == 0.0 -> {
                owner.tvRemainPayment.text = "-"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                // The outstanding amount is positive here, so it is shown without negation, with
                // the symbol on the side chosen by AppData.isSymbolOnLeft.
                if (AppData.isSymbolOnLeft) {
                    owner.tvRemainPayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                } else {
                    owner.tvRemainPayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
        }
        // The total paid uses the same left or right symbol rule as the remaining and change text
        // above.
        if (AppData.isSymbolOnLeft) {
            owner.tvTotalPayment.text = "${AppData.symbollocale} " +
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
        } else {
            owner.tvTotalPayment.text = "${
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
            } ${AppData.symbollocale}"
        }
        // Logs the shared credit amount after the recalculation.
        log.info("CashRegisterTableQuickOrder-> tvCreditPaymentAmount:" + creditPaymentAmount)
    }
    private fun afterTextChangedWatcher2(editable: Editable?) {}
    private fun beforeTextChangedWatcher2(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    /**
     * Ticket handler for id 2: the same steps as handler 1, applied to the ticket fields.
     */
    private fun onTextChangedWatcher2(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // The tag of tvTicketPaymentAmountDecimal turns this handler off; a missing order also
        // exits early.
        if (tvTicketPaymentAmountDecimal.tag != null || owner.orderSelected == null) return
        owner.mergeValues(
            tvTicketPaymentAmount.text.toString(),
            tvTicketPaymentAmountDecimal.text.toString(),
            3
        )
        // The ticket amount feeds into the shared sum the same way as cash and credit. Example:
        // totalAmount 1000 with ticket 10 and no other payment gives 10.0 - 10 = 0.0, so the zero
        // branch runs.
        remainingAmoount = Util.FormatDecimalDouble(
            owner.orderSelected!!.totalAmount / 100.0 -
            (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        // The same three-way split as the handlers above, keyed on the sign of the shared
        // remainingAmoount.
        when {
            remainingAmoount < 0 -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvChangePayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                } else {
                    owner.tvChangePayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvRemainPayment.text = "-"
                owner.checkTabletPaymentScreenBotNoRemain()
            }
            remainingAmoount == 0.0 -> {
                owner.tvRemainPayment.text = "-"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvRemainPayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                } else {
                    owner.tvRemainPayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
        }
        // Rebuilds the total paid text from all three amounts.
        if (AppData.isSymbolOnLeft) {
            owner.tvTotalPayment.text = "${AppData.symbollocale} " +
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
        } else {
            owner.tvTotalPayment.text = "${
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
            } ${AppData.symbollocale}"
        }
        log.info("CashRegisterTableQuickOrder-> tvTicketPaymentAmount:" + ticketPaymentAmount)
    }
    private fun afterTextChangedWatcher3(editable: Editable?) {}
    private fun beforeTextChangedWatcher3(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    /**
     * Second cash handler, for id 3. It merges and displays exactly as handler 1 does, but uses
     * the cash fields and slot 1.
     */
    private fun onTextChangedWatcher3(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // This log line runs before the guard, so it is written even when the update is skipped.
        // It is also the only log in this handler.
        log.info("CashRegisterTableQuickOrder-> tvCashPaymentAmount")
        // Guarded by the tag of the whole-number cash field, not the decimal one used by handler
        // 0.
        if (tvCashPaymentAmount.tag != null || owner.orderSelected == null) return
        owner.mergeValues(
            tvCashPaymentAmount.text.toString(),
            tvCashPaymentAmountDecimal.text.toString(),
            1
        )
        // The balance is recomputed from the freshly merged cash amount and the current credit and
        // ticket amounts.
        remainingAmoount = Util.FormatDecimalDouble(
            owner.orderSelected!!.totalAmount / 100.0 -
            (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        when {
            remainingAmoount < 0 -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvChangePayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                } else {
                    owner.tvChangePayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvRemainPayment.text = "-"
                owner.checkTabletPaymentScreenBotNoRemain()
            }
            remainingAmoount == 0.0 -> {
                owner.tvRemainPayment.text = "-"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvRemainPayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                } else {
                    owner.tvRemainPayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
        }
        // The total is updated last. Handler 3 ends here without logging the cash amount.
        if (AppData.isSymbolOnLeft) {
            owner.tvTotalPayment.text = "${AppData.symbollocale} " +
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
        } else {
            owner.tvTotalPayment.text = "${
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
            } ${AppData.symbollocale}"
        }
    }
    private fun afterTextChangedWatcher4(editable: Editable?) {}
    private fun beforeTextChangedWatcher4(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    /**
     * Second credit handler, for id 4: the same as handler 1 apart from its guard.
     */
    private fun onTextChangedWatcher4(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Checks the tag of the whole-number credit field; both this and handler 1 merge into slot
        // 2.
        if (tvCreditPaymentAmount.tag != null || owner.orderSelected == null) return
        // Whichever of the credit whole or decimal fields fired, both texts are passed together,
        // so the merge always sees the complete value.
        owner.mergeValues(
            tvCreditPaymentAmount.text.toString(),
            tvCreditPaymentAmountDecimal.text.toString(),
            2
        )
        // Same balance formula: order total in hundredths divided by 100.0, minus the three shared
        // amounts.
        remainingAmoount = Util.FormatDecimalDouble(
            owner.orderSelected!!.totalAmount / 100.0 -
            (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        // The sign of remainingAmoount decides which of the remaining or change views shows an
        // amount.
        when {
            remainingAmoount < 0 -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvChangePayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                } else {
                    owner.tvChangePayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvRemainPayment.text = "-"
                owner.checkTabletPaymentScreenBotNoRemain()
            }
            remainingAmoount == 0.0 -> {
                owner.tvRemainPayment.text = "-"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvRemainPayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                } else {
                    owner.tvRemainPayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
        }
        // The total paid text, with the symbol placed by AppData.isSymbolOnLeft.
        if (AppData.isSymbolOnLeft) {
            owner.tvTotalPayment.text = "${AppData.symbollocale} " +
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
        } else {
            owner.tvTotalPayment.text = "${
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
            } ${AppData.symbollocale}"
        }
        // Logs the credit amount after the recalculation, the same log line as handler 1.
        log.info("CashRegisterTableQuickOrder-> tvCreditPaymentAmount:" + creditPaymentAmount)
    }
    private fun afterTextChangedWatcher5(editable: Editable?) {}
    private fun beforeTextChangedWatcher5(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    /**
     * Second ticket handler, used for id 5 and for any watcherId outside 0 to 4.
     */
    private fun onTextChangedWatcher5(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Checks the tag of the whole-number ticket field, paired with the decimal-field guard in
        // handler 2.
        if (tvTicketPaymentAmount.tag != null || owner.orderSelected == null) return
        owner.mergeValues(
            tvTicketPaymentAmount.text.toString(),
            tvTicketPaymentAmountDecimal.text.toString(),
            3
        )
        // Recomputes the balance after the ticket merge into slot 3.
        remainingAmoount = Util.FormatDecimalDouble(
            owner.orderSelected!!.totalAmount / 100.0 -
            (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        )
        // Overpaid, exactly paid or underpaid is decided here, with the same bottom-screen checks
        // as every other handler.
        when {
            remainingAmoount < 0 -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvChangePayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                } else {
                    owner.tvChangePayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(-remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvRemainPayment.text = "-"
                owner.checkTabletPaymentScreenBotNoRemain()
            }
            remainingAmoount == 0.0 -> {
                owner.tvRemainPayment.text = "-"
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
            else -> {
                if (AppData.isSymbolOnLeft) {
                    owner.tvRemainPayment.text = "${AppData.symbollocale} " +
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                } else {
                    owner.tvRemainPayment.text = "${
                        java.lang.Double.toString(
                            Util.FormatDecimalDouble(remainingAmoount)
                        )
                    } ${AppData.symbollocale}"
                }
                owner.tvChangePayment.text = "-"
                owner.checkTabletPaymentScreenBotNoChange()
            }
        }
        // The final step writes the total paid from the sum of the cash, credit and ticket
        // amounts.
        if (AppData.isSymbolOnLeft) {
            owner.tvTotalPayment.text = "${AppData.symbollocale} " +
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
        } else {
            owner.tvTotalPayment.text = "${
                java.lang.Double.toString(
                    Util.FormatDecimalDouble(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
                )
            } ${AppData.symbollocale}"
        }
        // Logs the shared ticket amount, matching the log line in handler 2.
        log.info("CashRegisterTableQuickOrder-> tvTicketPaymentAmount:" + ticketPaymentAmount)
    }
}
