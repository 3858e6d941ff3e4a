/*
 * Closes a stored AlertDialog when a view is clicked. The dialog and an integer id are fixed at
 * construction, and onClick branches on that id. Every branch, for the ids 0 to 28 and for all
 * others, makes the same dismiss call, so the listener behaves alike for any id and ignores the
 * clicked view.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View

class QuickOrderDismissListener : View.OnClickListener {
    private val dialog: AlertDialog
    private val id: Int

    /**
     * Takes the dialog to close and the id. Both are kept for the listener's lifetime and cannot
     * be reassigned.
     */
    constructor(d: AlertDialog, i: Int) {
        dialog = d
        id = i
    }

    override fun onClick(view: View) {
        // For example, an id of 5 reaches its own branch and an id of 40 reaches else, yet both
        // end in dialog.dismiss() on the same dialog.
        when (id) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
            }
            2 -> {
                dialog.dismiss()
            }
            3 -> {
                dialog.dismiss()
            }
            4 -> {
                dialog.dismiss()
            }
            5 -> {
                dialog.dismiss()
            }
            6 -> {
                dialog.dismiss()
            }
            7 -> {
                dialog.dismiss()
            }
            8 -> {
                dialog.dismiss()
            }
            9 -> {
                dialog.dismiss()
            }
            10 -> {
                dialog.dismiss()
            }
            11 -> {
                dialog.dismiss()
            }
            12 -> {
                dialog.dismiss()
            }
            13 -> {
                dialog.dismiss()
            }
            14 -> {
                dialog.dismiss()
            }
            15 -> {
                dialog.dismiss()
            }
            16 -> {
                dialog.dismiss()
            }
            17 -> {
                dialog.dismiss()
            }
            18 -> {
                dialog.dismiss()
            }
            19 -> {
                dialog.dismiss()
            }
            20 -> {
                dialog.dismiss()
            }
            21 -> {
                dialog.dismiss()
            }
            22 -> {
                dialog.dismiss()
            }
            23 -> {
                dialog.dismiss()
            }
            24 -> {
                dialog.dismiss()
            }
            25 -> {
                dialog.dismiss()
            }
            26 -> {
                dialog.dismiss()
            }
            27 -> {
                dialog.dismiss()
            }
            28 -> {
                dialog.dismiss()
            }
            else -> {
                // Values outside 0 to 28, negatives included, land here.
                dialog.dismiss()
            }
        }
    }
}
