/*
 * Handles the confirm button of a payment dialog: it closes the dialog, checks that nothing is
 * left to pay, and then passes the order to the interactor, or shows an error alert if money is
 * still owed. The classId picks which balance is checked and which call follows. A value of 0
 * checks remainingAmountPartial and runs a partial payment. Any other value checks
 * remainingAmoount and either updates or inserts the order, depending on the order's action code.
 */
package com.fenmeria.activity.quickorder

import com.fenmeria.activity.showAlertFromActivity
import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.fenmeria.model.Constants
import com.reposwaiter.R

class PaymentConfirmClickListener(
    private val interactor: QuickOrderInteractor,
    private val dialog: AlertDialog,
    private val data: OrderData,
    private val fragment: QuickOrderFragment,
    private val activity: FragmentActivity,
    private val index: Int,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                // The dialog is dismissed before the balance check, so it closes whether the
                // payment goes ahead or the alert is shown.
                dialog.dismiss()


                // Zero or a negative balance counts as fully paid: 0.0 or -2.5 goes ahead, while
                // 0.01 shows the error.
                if (data.remainingAmountPartial <= 0.0) {
                    interactor.doPartialPayment(fragment, data, activity, index)

                } else {
                    showAlertFromActivity(R.string.Error9, activity)

                }
                return

            }
            1 -> {
                dialog.dismiss()

                if (data.remainingAmoount <= 0.0) {
                    // An action code that matches neither UPDATE nor QUICK_ORDER makes no call and
                    // shows no alert, and the dialog is already gone.
                    if (data.action == Constants.OrderActionType.UPDATE.getCode()) {
                        interactor.updateOrder(fragment, data, activity, index)

                    } else if (data.action == Constants.OrderActionType.QUICK_ORDER.getCode()) {
                        interactor.insertOrder(
                            fragment,
                            data,
                            activity,
                            index
                        )

                    }
                } else {
                    showAlertFromActivity(R.string.Error9, activity)

                }
                return
            }
            else -> {
                dialog.dismiss()

                // This branch repeats the checks of case 1, so any classId other than 0 or 1
                // behaves like 1.
                if (data.remainingAmoount <= 0.0) {
                    if (data.action == Constants.OrderActionType.UPDATE.getCode()) {
                        interactor.updateOrder(fragment, data, activity, index)

                    } else if (data.action == Constants.OrderActionType.QUICK_ORDER.getCode()) {
                        interactor.insertOrder(fragment, data, activity, index)

                    }
                } else {
                    showAlertFromActivity(R.string.Error9, activity)

                }
                return
            }
        }
    }
}
