package com.fenmeria.activity.activeorders

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel

/** Prints an order again, or tells the kitchen and the tables that it is deleted, then refreshes the list. */
class ActiveOrdersPresenter(private val activeOrdersView: ActiveOrdersFragment) {

    /** kind: "PrintCash" / "PrintKitchen" print the order again; "DeleteOrder" frees its table and prints the cancel slip. */
    fun createOrderCartItemListFromOrder(order: Order?, kind: String) {
        val component = AppData.mainApplication.component
        val tableService = component.tableService
        var tableHistory: Any? = null
        if (order!!.orderType == Constants.OrderType.TABLE_ORDER.code) {
            tableHistory = tableService.getTableHistoryWithHID(order.tableHistoryId)
            if (kind == "DeleteOrder") {
                for (table in tableService.tableList.filterIsInstance<TableModel>()) {
                    if (table.orderId == order.id) {
                        table.orderId = -1
                        table.masterTableId = 0
                        table.statusCode = Constants.MealTableStatusCode.EMPTY.code
                        tableService.update(table, Constants.DataOperationAction.LOCALDB.action)
                    }
                }
            }
        }
        component.printService.print(activeOrdersView.requireActivity(), order, null, kind, tableHistory)
        if (kind == "DeleteOrder") activeOrdersView.handler.sendEmptyMessage(0)
    }
}
