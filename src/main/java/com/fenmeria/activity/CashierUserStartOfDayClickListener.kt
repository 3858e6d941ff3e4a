/*
 * Handles the confirm button of the start or end of day dialog for two activity types, chosen by
 * classId. Id 0 casts the held activity to CashierUserActivity and any other id casts it to
 * ServiceUserActivity, and a wrong type throws ClassCastException before the try. Each branch
 * calls doStartOrEndOfDay with isStart and the dialog, and the service branch then restarts
 * ServiceUserActivity. A failure is logged and shown as an alert before the usual dismissal; if
 * that reporting itself throws, the dialog is dismissed and the second error is rethrown.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

/** Runs the start or end of day action and closes the dialog. */
class CashierUserStartOfDayClickListener(private val idleStateCheckFragmentAppCompactActivity: IdleStateCheckFragmentAppCompactActivity,
                                         private val isStart: Boolean,
                                         private val alertDialog: AlertDialog,
                                         private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(classId) {
            0 -> {
                CashierUserActivity.log.info("Button.setOnClickListener:showStartOrEndOfDayDialog->btnAddRemoveItems")
                val activity = idleStateCheckFragmentAppCompactActivity as CashierUserActivity
                try {
                    // The dialog is handed to doStartOrEndOfDay as well, and it is still dismissed
                    // below on every path that does not rethrow.
                    activity.doStartOrEndOfDay(isStart, alertDialog)
                } catch (e: Throwable) {
                    try {
                        // The log text is built from Util.getErrorAndShowMsg with the activity,
                        // and the alert shows e.message, which can be null.
                        CashierUserActivity.log.error("showStartOrEndOfDayDialog btnAddRemoveItems.setOnClickListener error. ${Util.getErrorAndShowMsg(e, activity)}")
                        GuiUtil.showAlert(activity, e.message)
                    } catch (e1: Throwable) {
                        // Dismissal happens here because rethrowing skips the dismiss call after
                        // the try.
                        alertDialog.dismiss()
                        throw e1
                    }
                }
                alertDialog.dismiss()
            }
            else -> {
                // This branch logs through ServiceUserActivity's logger rather than the cashier
                // one.
                ServiceUserActivity.log.info("Button.setOnClickListener:showStartOrEndOfDayDialog->btnAddRemoveItems")
                val activity = idleStateCheckFragmentAppCompactActivity as ServiceUserActivity
                try {
                    activity.doStartOrEndOfDay(isStart, alertDialog)
                    // This line is reached only when doStartOrEndOfDay returns normally.
                    activity.startActivity(Intent(activity.applicationContext, ServiceUserActivity::class.java))
                } catch (e: Throwable) {
                    try {
                        ServiceUserActivity.log.error("showStartOrEndOfDayDialog btnAddRemoveItems.setOnClickListener error. ${Util.getErrorAndShowMsg(e, activity)}")
                        GuiUtil.showAlert(activity, e.message)
                    } catch (e1: Throwable) {
                        alertDialog.dismiss()
                        throw e1
                    }
                }
                alertDialog.dismiss()
            }
        }
    }
}
