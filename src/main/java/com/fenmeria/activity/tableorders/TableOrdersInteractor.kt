/*
 * Changes stored orders and tables in the local database. Each public method first calls inject to
 * fetch the services from the application component, so the lateinit service fields are set only
 * after one of them runs. storeOrder rebuilds an order from its stored items and payments plus the
 * new payments and one edit-history entry, then reports it to the listener. freeTable, changeTable
 * and mergeTable update table rows. changeTable and mergeTable also repoint the tables whose
 * masterTableId referred to the source table, so merged groups follow the move.
 */
package com.fenmeria.activity.tableorders

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.TableModel
import com.fenmeria.services.CustomerService
import com.fenmeria.services.OrderService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Date

/** Database work of the table-orders screen: storing an order's payments and freeing, moving and merging tables. */
class TableOrdersInteractor(private val listener: OnProcessFinishedListener) {

    interface OnProcessFinishedListener {
        fun onSuccessTablePayment(order: Order, isOrderCompleted: Boolean)
    }

    val log: Logger = LoggerFactory.getLogger(TableOrdersInteractor::class.java)
    lateinit var settingsService: SettingsService
    lateinit var customerService: CustomerService
    lateinit var orderService: OrderService
    lateinit var tableService: TableService
    lateinit var userService: UserService

    /**
     * The services are fetched again on every call, and each public method begins here.
     */
    fun inject() {
        val component = AppData.mainApplication.component
        settingsService = component.settingsService
        customerService = component.customerService
        orderService = component.orderService
        tableService = component.tableService
        userService = component.userService
    }

    /** Stores the order again with its items, the given payments and state, replacing the stored one. */
    fun storeOrder(order: Order, payments: List<Order.Payment>, state: Int, tax: Order.Tax?) {
        inject()
        val now = Date(System.currentTimeMillis())
        // One history entry with id -1 is appended to the stored ones, with a completed code when
        // the state is completed and an updated code otherwise.
        val editHistory = ArrayList(orderService.getOrderEditHistoryList(order))
        editHistory.add(Order.EditHistoryBuilder().id(-1L).orderId(order.id).userName(AppData.user.username)
            .userCode(userService.getMaxUserHistroyId(AppData.user.id))
            .detailCode(if (state == Constants.OrderState.ORDER_COMPLETED.code) Constants.OrderDetailCode.ORDER_COMPLETED.code else Constants.OrderDetailCode.ORDER_UPDATED.code)
            .completed(now).actionId(Constants.Action.UPDATE.code).build())
        // New payments go after the stored ones, so earlier payments are kept.
        val allPayments = ArrayList(orderService.getOrderPaymentList(order.id))
        allPayments.addAll(payments)
        // completed is set to now only when the state becomes completed and keeps its stored value
        // otherwise; totalAmount is copied, not recomputed from the payments.
        val stored = OrderBuilder().id(order.id).userHistoryId(order.userHistoryId).created(order.created)
            .completed(if (state == Constants.OrderState.ORDER_COMPLETED.code) now else order.completed)
            .localIPAddress(order.localIPAddress).orderNote(order.orderNote).orderState(state)
            .totalAmount(order.totalAmount).orderType(order.orderType).personCount(order.personCount)
            .tableHistoryId(order.tableHistoryId).profit(order.profit).deliveryTime(order.deliveryTime)
            .discount(order.discount).tax(tax).paymentList(allPayments).editHistoryList(editHistory)
            .orderItemList(orderService.getOrderItemListByOrderId(order.id)).action(Constants.Action.UPDATE).build()
        orderService.update(stored, Constants.DataOperationAction.LOCALDB.action)
        // The listener learns whether this call completed the order.
        listener.onSuccessTablePayment(stored, state == Constants.OrderState.ORDER_COMPLETED.code)
    }

    /** The table and the tables merged into it become free. */
    fun freeTable(table: TableModel) {
        inject()
        for (t in tableService.tableList.filterIsInstance<TableModel>()) {
            // Frees the table and every table whose master it is: orderId becomes -1, the master
            // is cleared, and the status becomes EMPTY with the old status kept in prevStatusCode.
            if (t.tableId == table.tableId || t.masterTableId == table.tableId) {
                t.orderId = -1
                t.masterTableId = 0
                t.prevStatusCode = t.statusCode
                t.statusCode = Constants.MealTableStatusCode.EMPTY.code
                tableService.update(t, Constants.DataOperationAction.LOCALDB.action)
            }
        }
    }

    /** The order of [from] moves to the free table [to]; [from] becomes free. */
    fun changeTable(from: TableModel, to: TableModel) {
        inject()
        // The target takes the source's order id, and its old status is saved before it becomes
        // ORDER_RECIEVE.
        to.orderId = from.orderId
        to.prevStatusCode = to.statusCode
        to.statusCode = Constants.MealTableStatusCode.ORDER_RECIEVE.code
        tableService.update(to, Constants.DataOperationAction.LOCALDB.action)
        // Tables merged into the source now point to the target and stay with the moved order; if
        // they were not repointed, freeTable below would free them too.
        for (t in tableService.tableList.filterIsInstance<TableModel>()) {
            if (t.masterTableId == from.tableId) {
                t.masterTableId = to.tableId
                tableService.update(t, Constants.DataOperationAction.LOCALDB.action)
            }
        }
        // The source is reloaded by id and freed, together with any table still pointing at it.
        freeTable(tableService.getTable(from.tableId))
    }

    /**
     * The order of [from] joins the order of [to]: its items and payments go to that order, its own
     * order is deleted, and [from] points to [to] as its master table until [to] is paid.
     */
    fun mergeTable(from: TableModel, to: TableModel) {
        inject()
        val fromOrder = orderService.getOrder(from.orderId)
        val toOrder = orderService.getOrder(to.orderId)
        // The items and payments of both orders are combined, with the target's first.
        val items = ArrayList(orderService.getOrderItemListByOrderId(toOrder.id))
        items.addAll(orderService.getOrderItemListByOrderId(fromOrder.id))
        val payments = ArrayList(orderService.getOrderPaymentList(toOrder.id))
        payments.addAll(orderService.getOrderPaymentList(fromOrder.id))
        // The merged order keeps the target's id, state, note, discount and tax, while total,
        // person count and profit are summed; totals of 3000 and 1500 give 4500.
        val merged = OrderBuilder().id(toOrder.id).userHistoryId(toOrder.userHistoryId).created(toOrder.created)
            .completed(toOrder.completed).localIPAddress(toOrder.localIPAddress).orderNote(toOrder.orderNote)
            .orderState(toOrder.orderState).totalAmount(toOrder.totalAmount + fromOrder.totalAmount)
            .orderType(toOrder.orderType).personCount(toOrder.personCount + fromOrder.personCount)
            .tableHistoryId(toOrder.tableHistoryId).profit(toOrder.profit + fromOrder.profit)
            .deliveryTime(toOrder.deliveryTime).discount(toOrder.discount).tax(toOrder.tax).paymentList(payments)
            .editHistoryList(orderService.getOrderEditHistoryList(toOrder)).orderItemList(items)
            .action(Constants.Action.UPDATE).build()
        // The source order goes first: its items and payments keep their ids in the merged order.
        orderService.delete(fromOrder, Constants.DataOperationAction.LOCALDB.action)
        orderService.update(merged, Constants.DataOperationAction.LOCALDB.action)
        // The source table now shares the target's order and records the target as its master.
        from.orderId = to.orderId
        from.masterTableId = to.tableId
        tableService.update(from, Constants.DataOperationAction.LOCALDB.action)
        // Tables already merged into the source are moved to the target as well, so they point
        // straight at it rather than at a table that is now merged.
        for (t in tableService.tableList.filterIsInstance<TableModel>()) {
            if (t.masterTableId == from.tableId) {
                t.orderId = to.orderId
                t.masterTableId = to.tableId
                tableService.update(t, Constants.DataOperationAction.LOCALDB.action)
            }
        }
    }
}
