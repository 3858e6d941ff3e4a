/*
 * A snackbar action on a ServiceUserActivity that always ends by calling displayView with a number
 * fixed per kind: 15 for kinds 0 and 4, 17 for kind 1, 0 for kind 3, and 11 for kinds 2, 5 and any
 * other. Every kind except 0 also clicks llcash first; kinds 1 and 4 dismiss the snackbar before
 * that click, and the rest dismiss it after.
 */
package com.fenmeria.activity

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Snackbar action that dismisses the snackbar and opens a screen; [kind] selects which one.
 */
class ServiceUserActivitySnackbarClickListener(
    val activity: ServiceUserActivity,
    val snackbar: Snackbar,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Kind 0 alone skips the llcash click.
                snackbar.dismiss()
                activity.displayView(15)
                return
            }
            1 -> {
                snackbar.dismiss()
                activity.llcash.performClick()
                activity.displayView(17)
                return
            }
            2 -> {
                activity.llcash.performClick()
                snackbar.dismiss()
                activity.displayView(11)
                return
            }
            3 -> {
                activity.llcash.performClick()
                snackbar.dismiss()
                activity.displayView(0)
                return
            }
            4 -> {
                snackbar.dismiss()
                activity.llcash.performClick()
                activity.displayView(15)
                return
            }
            5 -> {
                activity.llcash.performClick()
                snackbar.dismiss()
                activity.displayView(11)
                return
            }
            else -> {
                activity.llcash.performClick()
                snackbar.dismiss()
                activity.displayView(11)
                return
            }
        }
    }
}
