/*
 * TimerTask with two modes set by constructor and classId. Ids 0 and 2 hold an activity and
 * SharedPreferences and post checkIdleState(prefs) to the main looper on each run, so the check
 * runs on the UI thread rather than the timer thread. Ids 1 and 3 hold a handler and a dialog and
 * cancel themselves when run. Their cancel messages the handler and dismisses the dialog before
 * the base cancel stops further runs. The untyped settings and target fields are cast per id, so
 * an id paired with the wrong constructor throws ClassCastException.
 */
package com.fenmeria.activity

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import java.util.TimerTask

/** Timer task that posts work to the main thread or cancels itself, dismissing the dialog. */
class CashierUserTimerTask : TimerTask {

    private val classId: Int
    /**
     * Holds SharedPreferences for ids 0 and 2, or the handler for ids 1 and 3.
     */
    private val settings : Any
    /**
     * Holds the activity for ids 0 and 2, or the dialog for ids 1 and 3.
     */
    private val target : Any

    /** Used with the class ids 0 and 2. */
    constructor(idleStateCheckFragmentAppCompactActivity: IdleStateCheckFragmentAppCompactActivity,
                shPref: SharedPreferences,
                classId: Int) : super() {
        this.classId = classId
        this.target = idleStateCheckFragmentAppCompactActivity
        this.settings = shPref
    }

    /** Used with the class ids 1 and 3. */
    constructor(cashierUserTimeoutHandler: Handler,
                dismissPaymentStateDialog: Dialog,
                classId: Int) : super() {
        this.classId = classId
        // At runtime this must be a CashierUserTimeoutHandler, because cancel casts it to that
        // type.
        this.settings = cashierUserTimeoutHandler
        this.target = dismissPaymentStateDialog
    }


    override fun run() {
        when(classId) {
            0 -> {
                val prefs = settings as SharedPreferences
                Handler(Looper.getMainLooper()).post { (target as IdleStateCheckFragmentAppCompactActivity).checkIdleState(prefs) }

            }
            1 -> {
                // For id 1, a single run ends the task.
                cancel()
            }
            2 -> {
                val prefs = settings as SharedPreferences
                Handler(Looper.getMainLooper()).post { (target as IdleStateCheckFragmentAppCompactActivity).checkIdleState(prefs) }
            }
            else -> {
                // Id 3 ends here too, but other unknown ids also cancel here without any handler
                // message, since cancel only messages for ids 1 and 3.
                cancel()
            }
        }
    }

    override fun cancel(): Boolean {
        when (classId) {
            1 -> {
                // obtainMessage binds the message to this handler with default fields, and
                // sendToTarget queues it there. Each call to cancel, whether from run or from
                // outside, sends another message.
                val msg = (settings as CashierUserTimeoutHandler).obtainMessage()
                msg.sendToTarget()
                (target as Dialog?)?.dismiss()
            }
            3 -> {
                val msg = (settings as CashierUserTimeoutHandler).obtainMessage()
                msg.sendToTarget()
                (target as Dialog?)?.dismiss()
            }
        }
        // Ids 0 and 2 only reach the base cancel, which stops future runs and returns true if it
        // prevented any scheduled run.
        return super.cancel()
    }

}
