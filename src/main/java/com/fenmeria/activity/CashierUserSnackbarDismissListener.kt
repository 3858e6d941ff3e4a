/*
 * Dismisses its snackbar on click. Every classId, including unknown ones, runs the same call, so
 * the id does not change behavior and the clicked view is never read.
 */
package com.fenmeria.activity

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Dismisses the snackbar. */
class CashierUserSnackbarDismissListener(private val snackBar: Snackbar,
                                         private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                snackBar.dismiss()
            }
            1 -> {
                snackBar.dismiss()
            }
            2 -> {
                snackBar.dismiss()
            }
            else -> {
                snackBar.dismiss()
            }
        }
    }
}
