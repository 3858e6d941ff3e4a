/*
 * Handles a choice in a list dialog; kind decides what items[i] and owner are cast to and what
 * runs. Kind 0 passes the chosen User's password to showPasswordDialogForStartOrEndOfDay. Kinds 1
 * and 2 store the chosen SaleTax in AppData.saleTax. When it is non-null, they show the tax line,
 * set the selected flags and re-tax either a QuickOrderFragment (kind 1) or a table order reached
 * through TableOrdersPresenter (kind 2). Any other kind re-taxes a CourierTakePayment's order.
 * Order totals are kept in hundredths and divided by 100.0 for the unit amounts shown and stored
 * in AppData. The dialog is dismissed in every case.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import com.fenmeria.activity.login.LoginInteractorOutline
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.SaleTax
import com.fenmeria.model.User
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.Util
import com.fenmeria.util.courierutil.CourierTakePayment
import java.util.ArrayList

/**
 * Item click listener for list dialogs; [kind] selects which action runs on [owner].
 */
class ServiceUserActivityListItemClickListener(
    val owner: Any,
    val items: ArrayList<*>,
    val dialog: AlertDialog,
    val kind: Int
) : AdapterView.OnItemClickListener {

    /**
     * Takes the list before the owner and forwards both, with the dialog and kind, to the primary
     * constructor.
     */
    constructor(items: ArrayList<*>, owner: Any, dialog: AlertDialog, kind: Int) : this(owner, items, dialog, kind)

    override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, id: Long) {
        when (kind) {
            0 -> {
                val activity = owner as ServiceUserActivity
                // These casts throw ClassCastException unless owner is a ServiceUserActivity and
                // the item is a User.
                activity.showPasswordDialogForStartOrEndOfDay((items[i] as User).password)
                dialog.dismiss()
                return
            }
            1 -> {
                // The tax is stored even when null, which sets AppData.saleTax to null but leaves
                // the flags, the tax line and the fragment untouched.
                val selectedTax = items[i] as SaleTax?
                AppData.saleTax = selectedTax
                if (selectedTax != null) {
                    // Kind 1 requires owner to be a QuickOrderFragment.
                    val fragment = owner as QuickOrderFragment
                    fragment.llTaxLine.visibility = View.VISIBLE
                    AppData.isSaleTaxCanceled = false
                    AppData.isSaleTaxSelected = true
                    // The payment screen top is rebuilt only when QuickOrderFragment reports a
                    // non-landscape orientation.
                    if (!QuickOrderFragment.isOrientationLandscape()) {
                        fragment.createTabletPaymentScreenTop()
                    }
                    // The tax is computed from the current AppData.price before the order info is
                    // refreshed.
                    fragment.calculateTaxAmount(AppData.price)
                    fragment.refreshOrderInfo()
                }
                dialog.dismiss()
                return
            }
            2 -> {
                val tax = items[i] as SaleTax?
                AppData.saleTax = tax
                if (tax != null) {
                    // Only the presenter's tableOrdersView is used; it supplies the order, the
                    // order service, the payment fields and the buttons below.
                    val tableOrdersView: TableOrdersFragment = (owner as TableOrdersPresenter).tableOrdersView
                    if (tax != null) {
                        tableOrdersView.llTaxLine.visibility = View.VISIBLE
                        AppData.isSaleTaxCanceled = false
                        AppData.isSaleTaxSelected = true
                        tableOrdersView.createTabletPaymentScreenTop()
                        // An existing tax is first cleared in the local database through
                        // OrderServiceImpl, and the main order is reloaded for the selected table,
                        // so the totals read below come from the reloaded order.
                        if (tableOrdersView.mainOrder.tax != null) {
                            val orderService: OrderService = tableOrdersView.orderService
                            val mainOrder = tableOrdersView.mainOrder
                            val action = Constants.DataOperationAction.LOCALDB.action
                            (orderService as OrderServiceImpl).clearTax(mainOrder, action)
                            tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable)
                        }
                        // A zero-amount tax with the chosen percentage and name is attached.
                        // calculateTaxAmount then runs on the unpaid balance, tagged "New"; with
                        // totalAmount 5000 and 2000 already paid, it receives 50.0 - 20.0 = 30.0.
                        // Its results are read back from AppData below.
                        tableOrdersView.mainOrder.tax = Order.TaxBuilder().amount(0.0)
                            .percentage(tax.percent).taxName(tax.name).build()
                        tableOrdersView.calculateTaxAmount(
                            tableOrdersView.mainOrder.totalAmount / 100.0
                                    - tableOrdersView.getMainOrderPaidAmount(tableOrdersView.mainOrder) / 100.0, "New"
                        )
                        // The tax is rebuilt with the amount in AppData.taxAmounttoDB;
                        // AppData.saleTax here is the tax chosen above.
                        tableOrdersView.mainOrder.tax = Order.TaxBuilder().amount(AppData.taxAmounttoDB)
                            .percentage(AppData.saleTax.percent).taxName(AppData.saleTax.name).build()
                        // d is the balance plus tax in units: a 30.0 balance with
                        // AppData.taxAmount 3.0 gives 33.0, which also becomes AppData.price.
                        val d = (tableOrdersView.mainOrder.totalAmount / 100.0
                                - tableOrdersView.getMainOrderPaidAmount(tableOrdersView.mainOrder) / 100.0
                                + AppData.taxAmount)
                        AppData.price = d
                        // The taxed order is merged for storage under the "Tax" label before the
                        // payment fields are updated.
                        tableOrdersView.tableOrdersPresenter.mergeOrderForDB(
                            "Tax", tableOrdersView.mainOrder,
                            tableOrdersView.selectedtable
                        )
                        val creditPaymentAmount = TableOrdersFragment.creditPaymentAmount
                        // If credit and ticket are both 0, d goes into the cash field whatever
                        // cash holds. Otherwise d goes into the credit field when only credit is
                        // set, or into the ticket field when only ticket is set. With two or more
                        // methods set, no field is filled. The filled field also gets focus.
                        if (creditPaymentAmount == 0.0 && TableOrdersFragment.ticketPaymentAmount == 0.0) {
                            TableOrdersFragment.splitValues(
                                d, tableOrdersView.tvCashPaymentAmount,
                                tableOrdersView.tvCashPaymentAmountDecimal
                            )
                            tableOrdersView.tvCashPaymentAmount.requestFocus()
                        } else {
                            val cashPaymentAmount = TableOrdersFragment.cashPaymentAmount
                            if (cashPaymentAmount == 0.0 && TableOrdersFragment.ticketPaymentAmount == 0.0) {
                                TableOrdersFragment.splitValues(
                                    d, tableOrdersView.tvCreditPaymentAmount,
                                    tableOrdersView.tvCreditPaymentAmountDecimal
                                )
                                tableOrdersView.tvCreditPaymentAmount.requestFocus()
                            } else if (creditPaymentAmount == 0.0 && cashPaymentAmount == 0.0) {
                                TableOrdersFragment.splitValues(
                                    d, tableOrdersView.tvTicketPaymentAmount,
                                    tableOrdersView.tvTicketPaymentAmountDecimal
                                )
                                tableOrdersView.tvTicketPaymentAmount.requestFocus()
                            }
                        }
                        // remaining is d minus the three static payment amounts as read after the
                        // fill. For example, d 33.0 with 40.0 cash gives -7.0, which is shown as
                        // change 7.0 with the remain row hidden. A value of 0.0 shows "-" in both
                        // texts, and a positive value fills the remain row.
                        val remaining = d - (TableOrdersFragment.cashPaymentAmount
                                + TableOrdersFragment.creditPaymentAmount + TableOrdersFragment.ticketPaymentAmount)
                        TableOrdersFragment.remainingAmoount = remaining
                        if (remaining < 0.0) {
                            // With the symbol on the left, the text is the symbol, a space and the
                            // formatted amount; otherwise appendDecimal writes the amount with a "
                            // " argument and the symbol follows.
                            val s = if (AppData.isSymbolOnLeft) {
                                AppData.symbollocale + " " + Util.FormatDecimal(-TableOrdersFragment.remainingAmoount)
                            } else {
                                val builder = StringBuilder()
                                LoginInteractorOutline.appendDecimal(-TableOrdersFragment.remainingAmoount, builder, " ")
                                builder.append(AppData.symbollocale).toString()
                            }
                            tableOrdersView.tvChangePayment.text = s
                            tableOrdersView.tvRemainPayment.text = "-"
                            tableOrdersView.llChangePayment.visibility = View.VISIBLE
                            tableOrdersView.llRemainPayment.visibility = View.GONE
                        } else if (remaining == 0.0) {
                            tableOrdersView.tvRemainPayment.text = "-"
                            tableOrdersView.tvChangePayment.text = "-"
                            tableOrdersView.llChangePayment.visibility = View.GONE
                            tableOrdersView.llRemainPayment.visibility = View.VISIBLE
                        } else {
                            val s = if (AppData.isSymbolOnLeft) {
                                AppData.symbollocale + " " + Util.FormatDecimal(TableOrdersFragment.remainingAmoount)
                            } else {
                                val builder = StringBuilder()
                                LoginInteractorOutline.appendDecimal(TableOrdersFragment.remainingAmoount, builder, " ")
                                builder.append(AppData.symbollocale).toString()
                            }
                            tableOrdersView.tvRemainPayment.text = s
                            tableOrdersView.tvChangePayment.text = "-"
                            tableOrdersView.llChangePayment.visibility = View.GONE
                            tableOrdersView.llRemainPayment.visibility = View.VISIBLE
                        }
                        // The total shown is the sum of the three payment amounts minus
                        // AppData.discountAmount, with the symbol on the configured side.
                        val s = if (AppData.isSymbolOnLeft)
                            AppData.symbollocale + " " + Util.FormatDecimal(
                                TableOrdersFragment.cashPaymentAmount
                                        + TableOrdersFragment.creditPaymentAmount + TableOrdersFragment.ticketPaymentAmount
                                        - AppData.discountAmount
                            )
                        else
                            Util.FormatDecimal(
                                TableOrdersFragment.cashPaymentAmount
                                        + TableOrdersFragment.creditPaymentAmount + TableOrdersFragment.ticketPaymentAmount
                                        - AppData.discountAmount
                            ) + " " + AppData.symbollocale
                        tableOrdersView.tvTotalPayment.text = s
                        // When ll_active_visibility is visible, the cancel-payment button is
                        // clicked. Otherwise the main order is reloaded, AppData.price is reset to
                        // the untaxed balance (total minus paid, in units) and the complete-order
                        // button is clicked.
                        if (tableOrdersView.ll_active_visibility.visibility == View.VISIBLE) {
                            tableOrdersView.btnTableCancelPayment.performClick()
                        } else {
                            tableOrdersView.mainOrder = tableOrdersView.getMainOrder(tableOrdersView.selectedtable)
                            AppData.price = (tableOrdersView.mainOrder.totalAmount / 100.0
                                    - tableOrdersView.getMainOrderPaidAmount(tableOrdersView.mainOrder) / 100.0)
                            tableOrdersView.btnCompleteOrder.performClick()
                        }
                    }
                }
                // This is reached for a null tax too, so the dialog always closes.
                dialog.dismiss()
                return
            }
            else -> {
                // The cast throws unless owner is a CourierTakePayment.
                val payment = owner as CourierTakePayment
                val tax = items[i] as SaleTax?
                if (tax != null) {
                    val orderTaxAmount = payment.orderTaxAmount
                    val order = payment.myorder
                    // A previous tax stored in orderTaxAmount, in units, is first taken back out
                    // of the hundredths total: 11000 with a 10.0 tax becomes 10000, and
                    // orderMainAmount becomes 100.0.
                    if (orderTaxAmount > 0.0) {
                        order.totalAmount = order.totalAmount - payment.orderTaxAmount * 100.0
                        payment.orderMainAmount = order.totalAmount / 100.0
                    }
                    // An added-to-price tax is a percent of the base in units, added to the total:
                    // 10 percent of 100.0 gives orderTaxAmount 10.0, totalAmount 11000,
                    // orderMainAmount 110.0 and a tax amount of 1000.
                    if (tax.type == Constants.SaleTaxType.ADDED_TO_PRICE.code) {
                        val d = order.totalAmount / 100.0
                        payment.orderTaxAmount = tax.percent * d / 100.0
                        val totalAmount = order.totalAmount
                        order.totalAmount = payment.orderTaxAmount * 100.0 + totalAmount
                        payment.orderMainAmount = order.totalAmount / 100.0
                        order.tax = Order.TaxBuilder().amount(payment.orderTaxAmount * 100.0)
                            .percentage(tax.percent).taxName(tax.name).build()
                    } else {
                        // Other types leave the total unchanged and set orderTaxAmount to 0, so a
                        // later selection subtracts nothing. The tax amount is the negative of
                        // percent times the unit base, which equals hundredths: 10 percent of
                        // 100.0 gives -1000.
                        payment.orderTaxAmount = 0.0
                        val builder = Order.TaxBuilder()
                        val d = order.totalAmount / 100.0
                        order.tax = builder.amount(-(tax.percent * d)).percentage(tax.percent)
                            .taxName(tax.name).build()
                    }
                    // The payment keeps the new tax; then the tax line is shown, initTaxInfo runs,
                    // and setPaymentInfo runs last.
                    payment.orderTax = order.tax
                    payment.llTaxLine.visibility = View.VISIBLE
                    payment.initTaxInfo()
                    payment.setPaymentInfo()
                }
                dialog.dismiss()
                return
            }
        }
    }
}
