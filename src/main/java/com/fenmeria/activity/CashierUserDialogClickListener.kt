/*
 * Handles a click in one of several alert dialogs, choosing the action by the classId fixed at
 * construction; the clicked view is ignored. Ids 0 to 2 dismiss the dialog and then do one of two
 * things. If AppData.fragmentPos already holds the matching value, they call displayView directly.
 * Otherwise they open the drawer and, after 500 ms, run a CashierUserDrawerRunnable whose id
 * depends on AppData.defaultMenu. Ids 3 to 5 start LoginActivity, id 6 closes the dialog and may
 * restore immersive mode, and any other id opens this app's system settings page.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.util.FirebaseUtil
import com.fenmeria.util.GuiUtil

/** Click handler for the buttons of the cashier user dialogs. */
class CashierUserDialogClickListener(private val cashierUserActivity: CashierUserActivity,
                                     private val alertDialog : AlertDialog,
                                     private val classId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Since v is never read, one listener instance always performs one action, so each dialog
        // button needs its own instance with its own id.
        when (classId) {
            0 -> {
                alertDialog.dismiss()
                // defaultMenu only affects the delayed branch: 0 picks runnable 4, which shows
                // view 8, and any other value picks runnable 5, which shows view 11. The in-place
                // branch shows view 11 in both cases.
                if (AppData.defaultMenu == 0) {
                    if (AppData.fragmentPos == 1001) {
                        cashierUserActivity.displayView(11)
                    } else {
                        cashierUserActivity.drawer.openDrawer()
                        // Handler() binds to the calling thread's looper, so the runnable runs on
                        // this thread after 500 ms. It closes the drawer if it is still open and
                        // then calls displayView.
                        Handler().postDelayed(CashierUserDrawerRunnable(cashierUserActivity, 4), 500)
                    }
                } else {
                    if (AppData.fragmentPos == 1001) {
                        cashierUserActivity.displayView(11)
                    } else {
                        cashierUserActivity.drawer.openDrawer()
                        Handler().postDelayed(CashierUserDrawerRunnable(cashierUserActivity, 5), 500)
                    }
                }
            }
            1 -> {
                alertDialog.dismiss()
                // Same pattern keyed on 1002: in place it shows view 17, otherwise runnable 6
                // shows view 8 or runnable 7 shows view 11.
                if (AppData.defaultMenu == 0) {
                    if (AppData.fragmentPos == 1002) {
                        cashierUserActivity.displayView(17)
                    } else {
                        cashierUserActivity.drawer.openDrawer()
                        Handler().postDelayed(CashierUserDrawerRunnable(cashierUserActivity, 6), 500)
                    }
                } else {
                    if (AppData.fragmentPos == 1002) {
                        cashierUserActivity.displayView(17)
                    } else {
                        cashierUserActivity.drawer.openDrawer()
                        Handler().postDelayed(CashierUserDrawerRunnable(cashierUserActivity, 7), 500)
                    }
                }
            }
            2 -> {
                alertDialog.dismiss()
                // Same pattern keyed on 1003: in place it shows view 0, otherwise runnable 2 shows
                // view 8 or runnable 3 shows view 11.
                if (AppData.defaultMenu == 0) {
                    if (AppData.fragmentPos == 1003) {
                        cashierUserActivity.displayView(0)
                    } else {
                        cashierUserActivity.drawer.openDrawer()
                        Handler().postDelayed(CashierUserDrawerRunnable(cashierUserActivity, 2), 500)
                    }
                } else {
                    if (AppData.fragmentPos == 1003) {
                        cashierUserActivity.displayView(0)
                    } else {
                        cashierUserActivity.drawer.openDrawer()
                        Handler().postDelayed(CashierUserDrawerRunnable(cashierUserActivity, 3), 500)
                    }
                }
            }
            3 -> {
                // LoginActivity is started before the dialog is dismissed, and this activity is
                // not finished here.
                cashierUserActivity.startActivity(Intent(cashierUserActivity.applicationContext, LoginActivity::class.java))
                alertDialog.dismiss()
            }
            4 -> {
                // Each payment gets its own new FirebaseUtil before updatePaymentActivation is
                // called. An empty list skips straight to the login screen, and a list that is not
                // an ArrayList throws ClassCastException at the cast.
                for (pl in cashierUserActivity.paymentService.getPaymentList() as ArrayList<FirebaseModelPayment>) {
                    val paymentUtil = FirebaseUtil<Any>(cashierUserActivity.applicationContext)
                    paymentUtil.updatePaymentActivation(pl)
                }
                cashierUserActivity.startActivity(Intent(cashierUserActivity.applicationContext, LoginActivity::class.java))
                alertDialog.dismiss()
            }
            5 -> {
                cashierUserActivity.startActivity(Intent(cashierUserActivity.applicationContext, LoginActivity::class.java))
                alertDialog.dismiss()
            }
            6 -> {
                CashierUserActivity.log.info("Button.setOnClickListener:showChangePasswordDialog->btnCancel")
                alertDialog.dismiss()
                /*HIDE THE SYSTEM BARS*/
                if (AppData.isImmerseModeEnable) {
                    // Immersive mode is applied to the root of the content view after dismissal,
                    // and the !! throws if android.R.id.content is not found.
                    GuiUtil.enableImmerseMode(cashierUserActivity.findViewById<View>(android.R.id.content)!!.rootView)
                }
            }
            else -> {
                // Any id above 6 or below 0 lands here. Uri.fromParts builds a package-scheme URI
                // from this app's package name, which the details settings action uses to pick the
                // app.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", cashierUserActivity.packageName, null)
                intent.data = uri
                cashierUserActivity.startActivity(intent)
                alertDialog.dismiss()
            }
        }
    }
}
