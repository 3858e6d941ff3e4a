/*
 * Closes the dialog it was built with, whatever the classId. Only ids 7 and 15 do more: each first
 * writes the same info line for the start-or-end-of-day cancel button. Id 7 logs through
 * CashierUserActivity's logger and id 15 through ServiceUserActivity's, so the message lands in
 * that activity's log.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.view.View

class LoginActivityDismissClickListener(private val alertDialog: AlertDialog,private val classId:Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(classId){
            0 -> {
                alertDialog.dismiss()
            }
            1-> {
                alertDialog.dismiss()
            }
            2-> {
                alertDialog.dismiss()
            }
            3-> {
                alertDialog.dismiss()
            }
            4-> {
                alertDialog.dismiss()
            }
            5-> {
                alertDialog.dismiss()
            }
            6-> {
                alertDialog.dismiss()
            }
            7-> {
                // Logs before dismissing, so the entry is written even if the dismiss fails.
                CashierUserActivity.log.info("Button.setOnClickListener:showStartOrEndOfDayDialog->btnCancel")
                alertDialog.dismiss()
            }
            8-> {
                alertDialog.dismiss()
            }
            9 -> {
                alertDialog.dismiss()
            }
            10-> {
                alertDialog.dismiss()
            }
            11-> {
                alertDialog.dismiss()
            }
            12-> {
                alertDialog.dismiss()
            }
            13-> {
                alertDialog.dismiss()
            }
            14-> {
                alertDialog.dismiss()
            }
            15-> {
                // Same message as branch 7, but written to ServiceUserActivity's logger.
                ServiceUserActivity.log.info("Button.setOnClickListener:showStartOrEndOfDayDialog->btnCancel")
                alertDialog.dismiss()
            }
            16-> {
                alertDialog.dismiss()
            }
            17-> {
                alertDialog.dismiss()
            }
            18-> {
                alertDialog.dismiss()
            }
            19-> {
                alertDialog.dismiss()
            }
            20-> {
                alertDialog.dismiss()
            }
            21-> {
                alertDialog.dismiss()
            }
            22-> {
                alertDialog.dismiss()
            }
            23-> {
                alertDialog.dismiss()
            }
            24-> {
                alertDialog.dismiss()
            }
            25-> {
                alertDialog.dismiss()
            }
            26-> {
                alertDialog.dismiss()
            }
            27-> {
                alertDialog.dismiss()
            }
            28-> {
                alertDialog.dismiss()
            }
            else-> {
                // Ids above 28 and negative ids land here and also just dismiss.
                alertDialog.dismiss()
            }
        }

    }
}
