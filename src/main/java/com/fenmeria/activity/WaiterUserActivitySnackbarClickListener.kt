/*
 * Handles the action click of a Snackbar shown by WaiterUserActivity. It dismisses the snackbar
 * and then shows view 11, and every classId does the same.
 */
package com.fenmeria.activity

import android.view.View

import com.google.android.material.snackbar.Snackbar

class WaiterUserActivitySnackbarClickListener(private val activity: WaiterUserActivity, private val snackbar: Snackbar, private val classId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                snackbar.dismiss()
                activity.displayView(11)
            }

            else -> {
                snackbar.dismiss()
                activity.displayView(11)
            }
        }
    }
}
