package com.fenmeria.activity.tableorders

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.ServiceUserActivityListItemClickListener
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.reposwaiter.R
import java.util.Date

/** Takes the payment of the chosen table's order and stores it through [TableOrdersInteractor]. */
class TableOrdersPresenter(@JvmField val tableOrdersView: TableOrdersFragment) : TableOrdersInteractor.OnProcessFinishedListener {

    @JvmField
    val tableOrdersInteractor = TableOrdersInteractor(this)

    /** Lists the sale taxes; the choice goes to ServiceUserActivityListItemClickListener kind 2. */
    fun selectSaleTax() {
        tableOrdersInteractor.inject()
        val activity = tableOrdersView.requireActivity()
        val taxes = ArrayList(tableOrdersInteractor.settingsService.saleTaxList)
        val listView = ListView(activity)
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, taxes.map { it.name + " %" + it.percent })
        val dialog = AlertDialog.Builder(activity).setView(listView).create()
        listView.onItemClickListener = ServiceUserActivityListItemClickListener(this, taxes, dialog, 2)
        dialog.show()
    }

    /**
     * Stores the order of the table with its tax ("Tax"), or with the payments typed in the payment
     * fields ("Complete" closes it, "Partial" keeps it open for the rest).
     */
    fun mergeOrderForDB(kind: String, order: Order, table: TableModel?) {
        val payments = if (kind == "Tax") emptyList() else currentPayments()
        // A tax added to the price raises what the table owes.
        if (kind == "Tax") order.totalAmount += AppData.taxAmount * 100.0
        val state = if (kind == "Complete") Constants.OrderState.ORDER_COMPLETED.code else order.orderState
        tableOrdersInteractor.storeOrder(order, payments, state, order.tax)
        if (kind == "Complete") tableOrdersInteractor.freeTable(table!!)
    }

    /** The typed amounts as payments, in hundredths like the order's total; the change comes off the cash, and a lending order pays the rest on account. */
    private fun currentPayments(): List<Order.Payment> {
        val now = Date(System.currentTimeMillis())
        val change = maxOf(0.0, -TableOrdersFragment.remainingAmoount)
        val payments = ArrayList<Order.Payment>()
        fun add(type: String?, code: Long, amount: Double) {
            if (amount > 0) payments.add(Order.PaymentBuilder().id(-1L).orderId(tableOrdersView.mainOrder.id)
                .userName(AppData.user.username).paymentType(type).paymentTypeCode(code).amount(amount * 100.0)
                .isSelected(0).paymentDate(now).build())
        }
        add(Constants.PaymentTypeCode.CASH.code, 0L, TableOrdersFragment.cashPaymentAmount - change)
        add(Constants.PaymentTypeCode.CREDIT_CARD.code, 0L, TableOrdersFragment.creditPaymentAmount)
        add(AppData.payment_type, AppData.payment_code.toLong(), TableOrdersFragment.ticketPaymentAmount)
        if (AppData.isLendingOrder) {
            val lending = tableOrdersInteractor.settingsService.lendingPaymentType
            add(lending.name, lending.code.toLong(), maxOf(0.0, TableOrdersFragment.remainingAmoount))
        }
        return payments
    }

    /**
     * Pay button of the payment screen: the whole amount closes the order and frees the table; less
     * than that asks whether to take it as a partial payment.
     */
    fun completeTableOrder() {
        val view = tableOrdersView
        view.readPaymentFields()
        val paid = TableOrdersFragment.cashPaymentAmount + TableOrdersFragment.creditPaymentAmount + TableOrdersFragment.ticketPaymentAmount
        if (TableOrdersFragment.remainingAmoount <= 0.0 || AppData.isLendingOrder) {
            mergeOrderForDB("Complete", view.mainOrder, view.selectedtable)
            showDialog(view.getString(R.string.tablePaid, view.formatAmount(maxOf(0.0, -TableOrdersFragment.remainingAmoount))), 3)
        } else if (paid > 0.0) {
            showDialog(view.getString(R.string.tablePartialPayment, view.formatAmount(TableOrdersFragment.remainingAmoount)), 1)
        }
    }

    private fun showDialog(message: String, confirmId: Int) {
        val activity = tableOrdersView.requireActivity()
        val dialogLayout = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(dialogLayout).create()
        dialogLayout.findViewById<TextView>(R.id.txtMessage).text = message
        dialogLayout.findViewById<Button>(R.id.confirm_button).setOnClickListener(TableOrdersDialogClickListener(tableOrdersView, dialog, confirmId))
        val cancel = dialogLayout.findViewById<Button>(R.id.cancel_button)
        if (confirmId == 1) cancel.setOnClickListener(TableOrdersDialogClickListener(tableOrdersView, dialog, 2)) else cancel.visibility = View.GONE
        dialog.setCancelable(false)
        dialog.show()
    }

    /** Confirm of the partial-payment dialog: the typed amounts are stored and the rest stays open. */
    fun setQuantityOfPartialItems(orderData: OrderData, activity: Activity?) {
        orderData.cashPaymentAmount = TableOrdersFragment.cashPaymentAmount
        orderData.creditPaymentAmount = TableOrdersFragment.creditPaymentAmount
        orderData.ticketPaymentAmount = TableOrdersFragment.ticketPaymentAmount
        orderData.remainingAmountPartial = TableOrdersFragment.remainingAmoount
        mergeOrderForDB("Partial", tableOrdersView.mainOrder, tableOrdersView.selectedtable)
        tableOrdersView.showTableOrder(tableOrdersView.selectedtable!!)
    }

    /** The customer takes the unpaid rest on account. */
    fun confirmLendOrder(activity: FragmentActivity, customer: Customer?, orderData: OrderData) {
        AppData.customer = customer
        AppData.isLendingOrder = true
        tableOrdersView.btnPay.performClick()
    }

    fun onSetDiscountResult(result: String) {
        tableOrdersInteractor.log.info("onSetDiscountResult $result")
    }

    override fun onSuccessTablePayment(order: Order, isOrderCompleted: Boolean) {
        tableOrdersView.mainOrder = order
        TableOrdersFragment.log.info("table order ${order.id} paid, completed=$isOrderCompleted")
    }
}
