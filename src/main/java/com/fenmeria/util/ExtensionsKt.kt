/*
 * Extension functions compiled into the ExtensionsKt class so Java code can call them. They build
 * a lending note for a customer, total payment amounts from a mixed list, and filter expenses by
 * payment status.
 */
@file:JvmName("ExtensionsKt")

package com.fenmeria.util

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Customer
import com.fenmeria.model.Expense
import com.fenmeria.model.Order
import com.fenmeria.model.PriceInfo
import com.reposwaiter.R

import java.util.Date

fun Customer.getOrderNoteForMoneyInsert(orderId: Long): String {
    val customerName = LoginActivity.getStringResources().getString(R.string.customername)
    val name = this.name
    val relatedTo = LoginActivity.getStringResources().getString(R.string.related_lending_order)
    val orderDate = LoginActivity.getStringResources().getString(R.string.orderDate)
    val date = Date(System.currentTimeMillis())

    // Lines are joined with \n. The orderDate label and the date are concatenated with no space,
    // and the date uses Date.toString formatting.
    return "$customerName $name\n$relatedTo $orderId\n$orderDate$date"
}

/**
 * Elements other than PriceInfo and Order.Payment add nothing. The sum is multiplied by 100, so
 * amounts of 1.50 and 2.25 give 375.0.
 */
fun ArrayList<*>.getTotalPaymentAmount(): Double {
    var totalAmount = 0.00
    forEach { order ->
        when (order) {
            is PriceInfo -> {
                totalAmount+=order.paymentAmount.toDouble()
            }
            is Order.Payment -> {
                totalAmount+=order.amount.toDouble()
            }
            else -> {

            }
        }

    }
    return totalAmount*100
}

/**
 * Returns a new list in the receiver's order and leaves the receiver unchanged.
 */
fun ArrayList<Expense>.getExpenseListAsFilteredByPaymentStatus(paymentStatus: Int): ArrayList<Expense> {
    val tempList = ArrayList<Expense>()
    forEach {
        if (it.paymentStatus == paymentStatus) {
            tempList.add(it)
        }
    }
    return tempList
}
