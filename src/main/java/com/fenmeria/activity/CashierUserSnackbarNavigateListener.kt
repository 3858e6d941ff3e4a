/*
 * Dismisses its snackbar and then asks the cashier activity to show a view chosen by classId. Ids
 * 0 and 4 show view 15, id 1 shows 17 and id 3 shows 0, while 2, 5 and any other id show 11.
 */
package com.fenmeria.activity

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Dismisses the snackbar and shows the chosen view. */
class CashierUserSnackbarNavigateListener(private val cashierUserActivity: CashierUserActivity,
                                          private val snackBar: Snackbar,
                                          private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                // In every branch the snackbar is dismissed before displayView, so the switch does
                // not depend on the snackbar staying shown.
                snackBar.dismiss()
                cashierUserActivity.displayView(15)
            }
            1 -> {
                snackBar.dismiss()
                cashierUserActivity.displayView(17)
            }
            2 -> {
                snackBar.dismiss()
                cashierUserActivity.displayView(11)
            }
            3 -> {
                snackBar.dismiss()
                cashierUserActivity.displayView(0)
            }
            4 -> {
                snackBar.dismiss()
                cashierUserActivity.displayView(15)
            }
            5 -> {
                snackBar.dismiss()
                cashierUserActivity.displayView(11)
            }
            else -> {
                snackBar.dismiss()
                cashierUserActivity.displayView(11)
            }
        }
    }
}
