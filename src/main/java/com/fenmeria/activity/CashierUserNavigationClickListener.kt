/*
 * Starts another activity on click, using the classId fixed at construction. Id 0 opens
 * AccountProfileActivity, and every other id sets AppData.fromCashier before opening
 * ServiceMarketActivity.
 */
package com.fenmeria.activity

import android.content.Intent
import android.view.View
import com.fenmeria.activity.market.ServiceMarketActivity
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.model.AppData

/** Opens the account profile or the service market from the cashier screen. */
class CashierUserNavigationClickListener(private val cashierUserActivity: CashierUserActivity,
                                         private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(classId) {
            0 -> {
                // This branch uses the application context, while the market branch uses the
                // activity itself.
                cashierUserActivity.startActivity(Intent(cashierUserActivity.applicationContext, AccountProfileActivity::class.java))
            }
            else -> {
                // The shared static flag is set before startActivity, so it is already true when
                // the market screen is created, and nothing here resets it.
                AppData.fromCashier = true
                cashierUserActivity.startActivity(Intent(cashierUserActivity, ServiceMarketActivity::class.java))
            }
        }
    }
}
